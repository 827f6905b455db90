/*
 * Click handler for two camera screen buttons, chosen by an integer code. Code 0 flips the lens
 * and navigates to the permissions screen, passing the new lens as an ordinal. Any other code
 * toggles recording: it starts or stops a coroutine on the IO dispatcher in the fragment's
 * lifecycle scope. The fragment's isRecording flag decides which one runs.
 */
package app.videocapture;

import android.view.View;

import androidx.navigation.NavController;

import app.listener2.AppHelpersKt;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.internal.Intrinsics;

import io.society.research.societycamera.permissions.CameraFacing;
import io.society.research.societycamera.videoCapture.fragments.SocietyVideoCameraFragment;

public final class CaptureButtonListener implements View.OnClickListener {
    // 0: open the permissions screen for the current lens, otherwise: toggle recording
    public final int type;
    public final SocietyVideoCameraFragment fragment;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                {
                    // A flip is ignored while recording or when the device lacks one of the two
                    // cameras.
                    if (!fragment.isRecording && fragment.hasBothCameras) {
                        // The lens is flipped before lensOrientation is read, so the action
                        // carries the new lens; for example a switch away from the lens with
                        // ordinal 1 sends the other lens's ordinal.
                        fragment.flipLensOrientation();
                        NavController navController = fragment.getContainer();
                        CameraFacing lensOrientation = fragment.lensOrientation;
                        if (lensOrientation == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("lensOrientation");
                            throw null;
                        }
                        int ordinal = lensOrientation.ordinal();
                        navController.navigate(new SocietyVideoCameraToPermissionsAction(ordinal));
                    }
                    return;
                }
            default:
                {
                    if (fragment.isRecording) {
                        // The button stays disabled while the recorder stops (the screen then closes), so
                        // no new recording starts on it meanwhile.
                        view.setEnabled(false);
                        AppHelpersKt.asyncCoroutineWithDefaults(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), 0,
                                new StopRecordingContinuation(fragment, null), 2, null);
                    } else if (view.isEnabled()) {
                        AppHelpersKt.asyncCoroutineWithDefaults(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), 0,
                                new StartRecordingContinuation(fragment, null), 2, null);
                    }
                    return;
                }
        }
    }

    public CaptureButtonListener(SocietyVideoCameraFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }
}
