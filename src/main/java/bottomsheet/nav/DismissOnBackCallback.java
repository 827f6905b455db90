/*
 * Handles Back on the bottom sheet list. It first sends a dismissed result under the fragment's
 * request key and then pops the navigation back stack.
 */
package bottomsheet.nav;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import io.society.ui.common.bottomsheet.views.BottomSheetListFragment;
import androidx.navigation.fragment.FragmentKt;

public final class DismissOnBackCallback extends OnBackPressedCallback {

	public final BottomSheetListFragment fragment;

	@Override
    public void handleOnBackPressed() {
		BottomSheetListFragment fragment = this.fragment;
		String requestKey = fragment.getNavArgs().optionSelectRequestKey;
		Bundle bundle = new Bundle();
		// Listeners can tell a dismissal apart from an option choice by the RESULT_DISMISSED flag.
		bundle.putBoolean("RESULT_DISMISSED", true);
        // The result is set before popBackStack, so it is posted while the fragment is still on
        // the stack.
        androidx.fragment.app.FragmentKt.setFragmentResult(fragment, requestKey, bundle);
        FragmentKt.findNavController(this.fragment).popBackStack();
    }

    public DismissOnBackCallback(BottomSheetListFragment fragment) {
        // Passing true enables the callback as soon as it is created.
        super(true);
		this.fragment = fragment;
    }

}
