/*
 * Handles clicks for SignetCustomizerFragment controls, chosen by type. Type 0 saves a temporary
 * QR by launching SaveTempQrCoroutine on the customizer contract's scope. Type 1 finishes the host
 * activity with a cancelled result. Type 2 opens the image source dialog when the fragment's
 * listener allows it. Any other type shows a clear-background confirmation dialog that reports its
 * dismissal to the fragment.
 */
package signet2;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import io.society.R;
import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;

import app.contracts.SaveTempQrCoroutine;
import app.contracts.SignetCustomizerContract;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch; values other than 0, 1 and 2 take the confirmation-dialog
     * branch.
     */
    public final int type;
    public final SignetCustomizerFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                SignetCustomizerFragment signetCustomizerFragment = this.fragment;
                SignetCustomizerContract signetCustomizerContract = signetCustomizerFragment.qrCreatorContract;
                // Throws when the fragment's contract has not been assigned yet.
                if (signetCustomizerContract == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("qrCreatorContract");
                    throw null;
                }
                // requireActivity throws if the fragment is detached; the coroutine is given the
                // activity.
                FragmentActivity activity = signetCustomizerFragment.requireActivity();
                BuildersKt.launch(signetCustomizerContract.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveTempQrCoroutine(signetCustomizerContract, activity, null));
                return;
            }
            case 1: {
                SignetCustomizerFragment signetCustomizerFragment = this.fragment;
                Activity activity = signetCustomizerFragment.getActivity();
                // With no host activity the click is ignored.
                if (activity != null) {
                    // 0 is Activity.RESULT_CANCELED, so SignetFragment.onActivityResult logs instead of
                    // reloading the QR.
                    activity.setResult(0);
                    activity.finish();
                }
                return;
            }
            case 2: {
                SignetCustomizerFragment signetCustomizerFragment = this.fragment;
                SignetCustomizerFragment.SignetCustomizerListener listener = signetCustomizerFragment.listener;
                if (listener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("listener");
                    throw null;
                }
                // When canCancel returns false, the click does nothing.
                if (listener.canCancel()) {
                    Context context = view.getContext();
                    signetCustomizerFragment.showImageSourceDialog(context);
                }
                return;
            }
            default: {
                SignetCustomizerFragment signetCustomizerFragment = this.fragment;
                String title = signetCustomizerFragment.getString(R.string.clear_background);
                String subtitle = signetCustomizerFragment.getString(R.string.clear_background_dialog_description);
                String positiveButtonTitle = signetCustomizerFragment.getString(R.string.yes_please);
                InformationDialog dialog = new InformationDialog();
                Bundle bundle = new Bundle();
                // Title and button text are added only when non-null; the subtitle key is always
                // set.
                if (title != null) {
                    bundle.putString("title", title);
                }
                bundle.putString("subtitle", subtitle);
                bundle.putBoolean("hasHtmlFormatting", true);
                if (positiveButtonTitle != null) {
                    bundle.putString("positiveButtonTitle", positiveButtonTitle);
                }
                dialog.setArguments(bundle);
                // The fragment itself is set as the dialog's dismiss listener.
                dialog.dismissListener = signetCustomizerFragment;
                // Shown through the child fragment manager under the tag "clear-signet-tag".
                dialog.show(signetCustomizerFragment.getChildFragmentManager(), "clear-signet-tag");
                return;
            }
        }
    }

    /**
     * Both fields are final and set only here, so one instance serves exactly one control type.
     */
    public DialogClickListener(SignetCustomizerFragment signetCustomizerFragment, int i) {
        this.type = i;
        this.fragment = signetCustomizerFragment;
    }
}
