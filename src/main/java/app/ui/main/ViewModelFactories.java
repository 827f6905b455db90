/*
 * Returns the host activity's default ViewModel factory for a fragment, using name as the
 * null-check message. requireActivity throws when the fragment is not attached.
 */
package app.ui.main;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelFactories {

    public static ViewModelProvider.Factory getViewModelFactory(Fragment fragment, String name) {
        ViewModelProvider.Factory viewModelStore = fragment.requireActivity().getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, name);
        return viewModelStore;
    }
}
