/*
 * Runs one of four fragment UI actions chosen by an integer code, so a single Runnable class can
 * be posted for each. Codes 0 to 2 change the capture and flip buttons found through the
 * fragment's current view. Any other code resolves the camera for the fragment's lens orientation
 * and launches a coroutine on the main dispatcher in the fragment's lifecycle scope to start the
 * camera session. Missing lateinit fields or a missing camera end in an exception thrown from run.
 */
package app.videocapture;

import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleCoroutineScope;

import app.listener2.AppHelpersKt;
import app.ui.ContextUtils;
import androidx.lifecycle.LifecycleOwnerKt;
import app.util3.ViewExtensionsKt;

import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.internal.Intrinsics;

import io.society.R;
import io.society.research.societycamera.customViews.AutoFitSurfaceView;
import io.society.research.societycamera.permissions.CameraFacing;
import io.society.research.societycamera.permissions.SocietyCameraInfo;
import io.society.research.societycamera.videoCapture.fragments.SocietyVideoCameraFragment;

public final class CameraUiUpdater implements Runnable {
    // 0: disable capture button, 1: recording UI, 2: idle UI, otherwise: start the camera session
    public final int type;
    public final SocietyVideoCameraFragment fragment;

    @Override
    public final void run() {
        try {
            switch (type) {
                case 0:
                    {
                        // The view is looked up again on each use, since the fragment's view can
                        // be gone when the runnable executes.
                        View root = fragment.getView();
                        View captureButton;
                        if (root == null) {
                            captureButton = null;
                        } else {
                            captureButton = root.findViewById(R.id.btnVideoCapture);
                        }
                        // The button found above is handed to ContextUtils.animate, and is then
                        // set disabled through a fresh lookup.
                        ContextUtils.animate(captureButton, 0L, 1);
                        View currentRoot = fragment.getView();
                        ((ImageView) (currentRoot != null ? currentRoot.findViewById(R.id.btnVideoCapture) : null)).setEnabled(false);
                        return;
                    }
                case 1:
                    {
                        View root = fragment.getView();
                        View flipButton;
                        if (root == null) {
                            flipButton = null;
                        } else {
                            flipButton = root.findViewById(R.id.btnFlipIt);
                        }
                        // While recording, the flip button is hidden and the shutter shows the
                        // recording icon; case 2 reverses both.
                        ViewExtensionsKt.hide(flipButton);
                        View currentRoot = fragment.getView();
                        ((ImageView) (currentRoot != null ? currentRoot.findViewById(R.id.btnVideoCapture) : null))
                                .setImageResource(R.drawable.ic_shutter_recording);
                        return;
                    }
                case 2:
                    {
                        View root = fragment.getView();
                        View flipButton;
                        if (root == null) {
                            flipButton = null;
                        } else {
                            flipButton = root.findViewById(R.id.btnFlipIt);
                        }
                        ViewExtensionsKt.show(flipButton);
                        View currentRoot = fragment.getView();
                        ((ImageView) (currentRoot != null ? currentRoot.findViewById(R.id.btnVideoCapture) : null))
                                .setImageResource(R.drawable.ic_shutter_normal);
                        return;
                    }
                default:
                    {
                        // Kotlin lateinit semantics: reading lensOrientation before it was set
                        // throws UninitializedPropertyAccessException instead of passing null on.
                        CameraFacing lensOrientation = fragment.lensOrientation;
                        if (lensOrientation == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("lensOrientation");
                            throw null;
                        }
                        SocietyCameraInfo facingCamera = fragment.getCameraInfo(lensOrientation);
                        // With no camera for the current lens the session cannot start, so a
                        // checked Exception naming the lens is thrown and escapes run through
                        // sneakyThrow.
                        if (facingCamera == null) {
                            CameraFacing currentLens = fragment.lensOrientation;
                            if (currentLens == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("lensOrientation");
                                throw null;
                            }
                            String message = "Error showing Camera for lens orientation " + currentLens;
                            throw new Exception(message);
                        }
                        AutoFitSurfaceView viewFinder = fragment.viewFinderForVideo;
                        if (viewFinder == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("viewFinderForVideo");
                            throw null;
                        }
                        // The session coroutine is tied to the fragment's lifecycle scope and main
                        // dispatcher, and gets the resolved camera info and the video view finder.
                        LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(fragment);
                        AppHelpersKt.asyncCoroutineWithDefaults(lifecycleScope, Dispatchers.getMain(), 0,
                                new StartCameraSessionContinuation(fragment, facingCamera, viewFinder, null), 2, null);
                        return;
                    }
            }
        } catch (Throwable thrown) {
            // Runnable.run cannot declare checked exceptions, so the caught throwable is rethrown
            // unchanged instead of being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    public CameraUiUpdater(SocietyVideoCameraFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased at runtime, so the original throwable passes
        // through unchanged; the RuntimeException return type lets callers write throw in front of
        // the call.
        throw (T) thrown;
    }
}
