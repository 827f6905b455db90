/*
 * Back-press callback, enabled from construction, that finishes the activity hosting the
 * communities tab fragment.
 */
package navigation;

import android.app.Activity;

import androidx.activity.OnBackPressedCallback;

import io.society.ui.communities.views.CommunitiesTabFragment;

public final class CommunitiesTabBackCallback extends OnBackPressedCallback {

    public final CommunitiesTabFragment fragment;

    public CommunitiesTabBackCallback(CommunitiesTabFragment fragment) {
        super(true);
        this.fragment = fragment;
    }


    // Back on this tab finishes the hosting activity.
    @Override
    public void handleOnBackPressed() {
        // getActivity returns null once the fragment is detached; the press is then still
        // consumed, and nothing happens.
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

}
