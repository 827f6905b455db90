/*
 * Handles clicks on the camera screen's controls, and the action number fixed at construction
 * decides what a click does to the shared fragment. Action 0 saves a photo into the cache folder
 * of the fragment's helper and passes the outcome to a PhotoCaptureCallback. Action 1 flips the
 * lens and rebinds the camera. Action 2 empties the cache and shows a message, and any other value
 * steps the torch mode and reinitialises the camera. Every branch reads or changes fields on the
 * fragment, so its capture use case and helper must be set before the matching buttons are
 * pressed.
 */
package camera;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import androidx.camera.core.ImageCapture;
import androidx.core.content.ContextCompat;

import app.camera.CacheCleaner;

import io.society.research.societycamera.imageCapture.fragments.SocietyCameraFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Executor;

import kotlin.jvm.internal.Intrinsics;

import app.ui.ContextUtils;


public final class CameraControlListener implements View.OnClickListener {
    public final SocietyCameraFragment fragment;
    public final int action;

    public CameraControlListener(SocietyCameraFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // 0: take photo, 1: switch lens, 2: clear cache, otherwise: cycle torch mode
        switch (action) {
            case 0: {
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ImageCapture imageCapture = fragment.imageCapture;
                // With no capture use case, the click only warns and closes the hosting activity,
                // if it still has one, so no file is created.
                if (imageCapture == null) {
                    Toast.makeText(fragment.getContext(), "ImageCapture is null", Toast.LENGTH_SHORT).show();
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    CacheCleaner fileUtils = fragment.cameraHelper;
                    // A helper that is still null throws UninitializedPropertyAccessException, so
                    // the capture is never queued.
                    if (fileUtils == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("societyCameraFileUtils");
                        throw null;
                    }
                    // The name is "SC_" plus a timestamp down to milliseconds, so two captures in
                    // the same second still get different files. Locale.US keeps the digits ASCII
                    // whatever the device language.
                    File photoFile = new File(fileUtils.getCacheFolder(),
                            "SC_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US)
                            .format(Long.valueOf(System.currentTimeMillis())) + ".jpg");
                    ImageCapture.OutputFileOptions outputOptions =
                            new ImageCapture.OutputFileOptions.Builder(photoFile).build();
                    // The callback is delivered on the main thread, so it can touch the fragment
                    // and finish the activity directly.
                    Executor executor = ContextCompat.getMainExecutor(fragment.requireContext());
                    PhotoCaptureCallback callback = new PhotoCaptureCallback(fragment, photoFile);
                    // queues the capture on the image capture's executor
                    imageCapture.takePicture(outputOptions, executor, callback);
                }
                return;
            }

            case 1:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Toggle: 0 becomes 1 and any other value becomes 0, so 1 -> 0 -> 1. bindCamera
                // then applies the new lens.
                fragment.lensFacing = fragment.lensFacing != 0 ? 0 : 1;
                fragment.bindCamera();
                return;

            case 2:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (fragment.cameraHelper == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("societyCameraFileUtils");
                    throw null;
                }

                // The same null guard as action 0 runs first, because clearing through a missing
                // helper would fail.
                fragment.cameraHelper.clearCache();
                ContextUtils.showMessage(view.getContext(), CacheClearMessage.message);
                return;

            default:
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Cycles 0 -> 2 -> 1 -> 0. A value outside 0..2 is left as it is, but initCameraX
                // still runs.
                switch (fragment.torchMode) {
                    case 0:
                        fragment.torchMode = 2;
                        break;

                    case 1:
                        fragment.torchMode = 0;
                        break;

                    case 2:
                        fragment.torchMode = 1;
                        break;
                }

                fragment.initCameraX();
        }
    }
}
