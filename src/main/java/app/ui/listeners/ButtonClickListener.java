/*
 * Handles two UserActivity buttons that both pass the view model's current endpoint to its
 * deleteListener: kind 0 calls onDelete, and any other kind calls onLink. The view model must be
 * set before a click, and when deleteListener is null the click does nothing.
 */
package app.ui.listeners;

import android.view.View;

import app.endpoint.NodeSettings;
import app.events.AbortListener;

import io.society.ui.endpoint.UserActivity;
import io.society.viewmodels.endpoint.UserActivityViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class ButtonClickListener implements View.OnClickListener {

    // 0 deletes the current endpoint, any other kind links it
    public final int kind;
    /**
     * The activity whose viewModel is read on every click.
     */
    public final UserActivity activity;

    public ButtonClickListener(UserActivity userActivity, int i) {
        this.kind = i;
        this.activity = userActivity;
    }

    @Override
    public final void onClick(View it) {
        switch (this.kind) {
            case 0:
                UserActivity this$0 = this.activity;
                int i = UserActivity.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                UserActivityViewModel userActivityViewModel = this$0.viewModel;
                if (userActivityViewModel == null) {
                    // An unset viewModel throws an UninitializedPropertyAccessException; the throw
                    // null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                } else if (userActivityViewModel.deleteListener != null) {
                    AbortListener abortListener = userActivityViewModel.deleteListener;
                    NodeSettings nodeSettings = userActivityViewModel.currentEndpoint;
                    if (nodeSettings != null) {
                        abortListener.onDelete(nodeSettings);
                    } else {
                        // currentEndpoint must be set once a listener exists; otherwise the click
                        // throws, naming endpoint.
                        Intrinsics.throwUninitializedPropertyAccessException("endpoint");
                        throw null;
                    }
                }
                return;
            // Any kind other than 0, such as 1, links rather than deletes; the checks are the
            // same.
            default:
                UserActivity this$02 = this.activity;
                int i2 = UserActivity.DEFAULT_FLAGS;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                UserActivityViewModel userActivityViewModel2 = this$02.viewModel;
                if (userActivityViewModel2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                    throw null;
                } else if (userActivityViewModel2.deleteListener != null) {
                    AbortListener abortListener2 = userActivityViewModel2.deleteListener;
                    NodeSettings nodeSettings2 = userActivityViewModel2.currentEndpoint;
                    if (nodeSettings2 != null) {
                        // onLink is called on deleteListener too; no separate link listener is
                        // consulted.
                        abortListener2.onLink(nodeSettings2);
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("endpoint");
                        throw null;
                    }
                }
                return;
        }
    }
}
