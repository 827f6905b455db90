/*
 * Handles clicks for five kinds of UserFragment buttons, picked by the action number given at
 * construction. Actions 0 and 1 start a job from UserContractJobsKt on the contract's coroutine
 * scope. Actions 2 and 3 show a ConfirmDialog that names the endpoint text, with a callback that
 * calls removeRecoveryBuddy. Any other number starts BillingActivity2. Everything is read from the
 * owning fragment at click time, so its contract and view must be ready by then.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import io.society.R;
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;

import app.contracts2.RecoveryBuddyCreator;
import app.contracts2.ShownEndpointPoster;
import app.contracts2.UserContract;
import app.ui.dialog.ConfirmDialog;
import app.listener2.AppHelpersKt;

import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {

    // 0 posts the shown endpoint, 1 creates a recovery buddy, 2 and 3 ask for confirmation, otherwise opens billing
    public final int action;
    /**
     * The fragment whose contract, context and views each click reads.
     */
    public final UserFragment owner;

    public ActionClickListener(UserFragment userFragment, int i) {
        this.action = i;
        this.owner = userFragment;
    }

    @Override
    public final void onClick(View it) {
        switch (this.action) {
            case 0:
                UserFragment this$0 = this.owner;
                int i = UserFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                UserContract userContract = this$0.contract;
                if (userContract != null) {
                    // The job built from this contract runs on the contract's own contractScope.
                    AppHelpersKt.asyncCoroutineWithDefaults$default(userContract.contractScope, null, 0, UserContractJobsKt.pokeShownEndpointJob(userContract), 3, null);
                    return;
                } else {
                    // An unset contract throws an UninitializedPropertyAccessException naming
                    // contract; the throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("contract");
                    throw null;
                }
            case 1:
                UserFragment this$02 = this.owner;
                int i2 = UserFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                UserContract userContract2 = this$02.contract;
                if (userContract2 != null) {
                    // Same path as action 0, but the job creates a recovery buddy instead of
                    // poking the shown endpoint.
                    AppHelpersKt.asyncCoroutineWithDefaults$default(userContract2.contractScope, null, 0, UserContractJobsKt.makeRecoveryBuddyJob(userContract2), 3, null);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("contract");
                    throw null;
                }
            case 2:
                UserFragment this$03 = this.owner;
                int i3 = UserFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                // requireContext throws if the fragment is detached when the click arrives.
                Context E3 = this$03.requireContext();
                Object[] objArr = new Object[1];
                View view = this$03.getView();
                // The fragment's view must exist: with getView() null, getText is called on null and
                // throws.
                objArr[0] = ((TextInputEditText) (view == null ? null : view.findViewById(R.id.etEndpointName))).getText();
                // The field text fills the one format slot, so a field holding abc yields a
                // question that names abc.
                String V2 = this$03.getString(R.string.do_you_want_to_cancel_your_pending_recovery_buddy_invite_to_federationname, objArr);
                // The dialog gets CancelRecoveryBuddyInvite as its callback, which calls
                // contract.removeRecoveryBuddy when invoked.
                new ConfirmDialog(E3, 0, 0, V2, new CancelRecoveryBuddyInvite(this$03)).show();
                return;
            case 3:
                UserFragment this$04 = this.owner;
                int i4 = UserFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(this$04, "this$0");
                Context E32 = this$04.requireContext();
                Object[] objArr2 = new Object[1];
                View view2 = this$04.getView();
                objArr2[0] = ((TextInputEditText) (view2 == null ? null : view2.findViewById(R.id.etEndpointName))).getText();
                String V22 = this$04.getString(R.string.do_you_want_to_remove_federationname_as_a_recovery_buddy, objArr2);
                // Same as action 2 but with the removal question; RemoveRecoveryBuddy likewise
                // calls contract.removeRecoveryBuddy.
                new ConfirmDialog(E32, 0, 0, V22, new RemoveRecoveryBuddy(this$04)).show();
                return;
            // Any action outside 0 to 3, for example 4 or -1, lands here.
            default:
                UserFragment this$05 = this.owner;
                int i5 = UserFragment.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(this$05, "this$0");
                Context E33 = this$05.requireContext();
                Intent intent = new Intent(E33, BillingActivity2.class);
                // NEW_TASK is set because the activity is started through a plain Context from
                // requireContext().
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true);
                E33.startActivity(intent);
                return;
        }
    }
}
