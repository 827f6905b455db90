/*
 * Gives a fragment its host activity's ViewModelStore, using name as the null-check message. This
 * throws when the fragment has no activity.
 */
package app.ui.main;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.internal.Intrinsics;

public final class ViewModelStores {

    public static ViewModelStore getViewModelStore(Fragment fragment, String name) {
        ViewModelStore viewModelStore = fragment.requireActivity().getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, name);
        return viewModelStore;
    }
}
