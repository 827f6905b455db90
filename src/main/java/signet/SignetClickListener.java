/*
 * Handles clicks for three SignetFragment controls, chosen by the type given at construction. Type
 * 0 opens the customizer in FULL mode for a result. Type 1 builds share text and launches a share
 * coroutine on the share contract's scope. Any other type opens the customizer in VIEW mode with
 * no result expected. SignetFragment.onViewCreated assigns 0 to the edit button, 1 to the share
 * button and 2 to the signet image.
 */
package signet;

import androidx.core.content.ContextCompat;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.contracts2.ShareContractBase;
import app.contracts2.ShareSignetCoroutine;

import io.society.R;
import io.society.ui.qr.QrViewMode;
import io.society.ui.qr.SignetCustomizerActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SignetClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch; any value other than 0 and 1 takes the view-mode branch.
     */
    public final int type;
    public final SignetFragment fragment;

    public SignetClickListener(SignetFragment signetFragment, int i) {
        this.type = i;
        this.fragment = signetFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                SignetFragment signetFragment = this.fragment;
                Intent intent = new Intent(signetFragment.getContext(), SignetCustomizerActivity.class);
                // Sets the same SCREEN_STATE_TYPE extra that the default branch sets to VIEW.
                intent.putExtra("SCREEN_STATE_TYPE", QrViewMode.FULL);
                // Uses QR_CREATE_REQUEST_CODE, the code onActivityResult matches before it runs checkQr again,
                // so the edited signet is reloaded.
                signetFragment.startActivityForResult(intent, SignetFragment.QR_CREATE_REQUEST_CODE);
                return;
            }
            case 1: {
                SignetFragment signetFragment = this.fragment;
                Context context = signetFragment.getContext();
                // A detached fragment has no context, so the click is ignored here, unlike the
                // default branch.
                if (context != null) {
                    // The share body is the generic_body_1 format filled with the googleLink and
                    // iOSLink strings.
                    String string = context.getString(R.string.generic_body_1, context.getString(R.string.googleLink), context.getString(R.string.iOSLink));
                    ShareContractBase shareContractBase = signetFragment.shareContract;
                    // This is null only before onCreate has created the contract; the access then
                    // throws.
                    if (shareContractBase == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("shareContract");
                        throw null;
                    }
                    String fileProviderName = context.getString(R.string.file_provider_name);
                    // The colors are resolved now and passed to the coroutine as plain ints.
                    int whiteColor = ContextCompat.getColor(context, R.color.white);
                    int primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
                    // Runs the share job on the contract's coroutine scope
                    BuildersKt.launch(shareContractBase.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ShareSignetCoroutine(view, shareContractBase, whiteColor, primaryColor, "io.society", fileProviderName, string, null));
                }
                return;
            }
            default: {
                SignetFragment signetFragment = this.fragment;
                // Requires showSignetContract, which onCreate sets, before the view screen is opened.
                if (signetFragment.showSignetContract == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("showSignetContract");
                    throw null;
                }
                // requireContext throws IllegalStateException when the fragment is detached,
                // instead of ignoring the click as case 1 does.
                Context context = signetFragment.requireContext();
                Intent intent = new Intent(context, SignetCustomizerActivity.class);
                intent.putExtra("SCREEN_STATE_TYPE", QrViewMode.VIEW);
                // Started without a request code, so closing this screen never reaches onActivityResult and
                // nothing is reloaded.
                context.startActivity(intent);
                return;
            }
        }
    }
}
