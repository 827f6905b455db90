/*
 * Lifecycle observer that, on each resume of the verify-email fragment, acts on a dialog result
 * recorded in the saved state of the current back stack entry. It reads the positive_key and
 * negative_key answers and the request_code_key, runs the action tied to that code and answer,
 * then clears the request code. The actions are navigating to the password step, restarting the
 * scanner's camera preview, opening the app's system settings and asking for camera permission.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavBackStackEntry;

import app.databinding.OnboardingBinding;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.jvm.internal.Intrinsics;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.views.OnboardingVerifyEmailFragment;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import me.dm7.barcodescanner.core.CameraPreview;

public final class VerifyEmailLifecycleObserver implements LifecycleEventObserver {
    public final OnboardingVerifyEmailFragment fragment;

    public VerifyEmailLifecycleObserver(OnboardingVerifyEmailFragment fragment) {
        this.fragment = fragment;
    }

    // On resume, handles the answer of the dialog that was shown for the stored request code.
    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        OnboardingVerifyEmailFragment verifyFragment = this.fragment;
        int i = OnboardingVerifyEmailFragment.UNSET;
        Intrinsics.checkNotNullParameter(verifyFragment, "this$0");
        Intrinsics.checkNotNullParameter(lifecycleOwner, "$noName_0");
        Intrinsics.checkNotNullParameter(event, "event");
        // Other lifecycle events are ignored, so the answer is handled only once the fragment is
        // back in front.
        if (event == Lifecycle.Event.ON_RESUME) {
            Boolean bool;
            Boolean bool2;
            String str;
            SavedStateHandle clearState;
            SavedStateHandle requestState;
            SavedStateHandle positiveState;
            SavedStateHandle negativeState;
            NavBackStackEntry positiveEntry = verifyFragment.getCurrentBackStackEntry();
            // A missing entry, saved state or stored value each default the answer to false, so no
            // action runs without an explicit answer.
            if (positiveEntry == null || (positiveState = positiveEntry.getSavedStateHandle()) == null || (bool = (Boolean) positiveState.get("positive_key")) == null) {
                bool = Boolean.FALSE;
            }
            boolean booleanValue = bool.booleanValue();
            NavBackStackEntry negativeEntry = verifyFragment.getCurrentBackStackEntry();
            if (negativeEntry == null || (negativeState = negativeEntry.getSavedStateHandle()) == null || (bool2 = (Boolean) negativeState.get("negative_key")) == null) {
                bool2 = Boolean.FALSE;
            }
            boolean booleanValue2 = bool2.booleanValue();
            NavBackStackEntry requestEntry = verifyFragment.getCurrentBackStackEntry();
            if (requestEntry == null || (requestState = requestEntry.getSavedStateHandle()) == null) {
                str = null;
            } else{
                str = (String) requestState.get("request_code_key");
            }
            if (str != null) {
                // The switch matches on the string's hash code and then confirms with equals, so a
                // different string with a colliding hash falls through without acting.
                switch (str.hashCode()) {
                    case -2133081216:
                        if (str.equals("INFO_REQUEST_VERIFICATION_SUCCESS") && booleanValue) {
                            NavHostFragment.findNavController(verifyFragment).navigate(new ActionOnlyNavDirections(R.id.verifyToPasswordAction));
                        }
                        break;
                    case -164543327:
                        // After a failed verification with a positive answer, the fragment is set
                        // again as the scanner's result handler, and the camera preview restarts
                        // if the scanner has one; the binding must be set at that point.
                        if (str.equals("INFO_REQUEST_VERIFICATION_FAIL") && booleanValue) {
                            ViewDataBinding dataBinding = verifyFragment.binding;
                            Intrinsics.checkNotNull(dataBinding);
                            ZXingScannerView zXingScannerView = ((OnboardingBinding) dataBinding).scannerView;
                            zXingScannerView.setResultHandler(verifyFragment);
                            CameraPreview preview = zXingScannerView.mPreview;
                            if (preview != null) {
                                preview.startCameraPreview();
                            }
                        }
                        break;
                    case 418565498:
                        // This code acts on the negative answer, not the positive one; for
                        // example, negative_key true with positive_key false opens the settings
                        // page for this app's package.
                        if (str.equals("INFO_REQUEST_CAMERA_PERMISSION_SETTINGS") && booleanValue2) {
                            Context context = verifyFragment.getContext();
                            // Without a context the settings page is skipped, but the request code
                            // is still cleared below.
                            if (context == null) {
                                break;
                            }
                            Intrinsics.checkNotNullParameter(context, "context");
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                            context.startActivity(intent);
                            break;
                        }
                        break;
                    case 946256136:
                        if (str.equals("INFO_REQUEST_CAMERA_PERMISSION") && booleanValue) {
                            verifyFragment.cameraPermissionLauncher.launch("android.permission.CAMERA", null);
                            break;
                        }
                        break;
                    default:
                        break;
                }
            }
            // Clearing the request code makes later resumes find no code and do nothing. The two
            // answer keys are left as they are, so a stale answer can act again only after a new
            // request code is stored.
            NavBackStackEntry clearEntry = verifyFragment.getCurrentBackStackEntry();
            if (clearEntry != null && (clearState = clearEntry.getSavedStateHandle()) != null) {
                clearState.set("request_code_key", null);
            }
        }
    }
}
