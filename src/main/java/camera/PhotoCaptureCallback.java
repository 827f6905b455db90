/*
 * Receives the result of the capture started by CameraControlListener for one target file. On
 * success it returns that file's URI to the caller as RESULT_OK and closes the activity. On
 * failure it logs the exception when loggers exist and shows the capture error message, leaving
 * the activity open so the user can try again.
 */
package camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;

import io.society.research.societycamera.imageCapture.fragments.SocietyCameraFragment;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

import logging.Logger;
import app.format.FormatUtils;
import app.ui.ContextUtils;

public final class PhotoCaptureCallback implements ImageCapture.OnImageSavedCallback {
    public final SocietyCameraFragment fragment;
    public final File photoFile;

    public PhotoCaptureCallback(SocietyCameraFragment fragment, File photoFile) {
        this.fragment = fragment;
        this.photoFile = photoFile;
    }

    @Override
    public void onError(ImageCaptureException exc) {
        Intrinsics.checkNotNullParameter(exc, "exc");
        String subject = "Photo capture failed: ";

        // With no registered loggers the message is not even built.
        if (Logger.loggerCount() > 0) {
            Logger.log(exc, FormatUtils.concat(subject, exc.getMessage()));
        }

        ContextUtils.showFragmentMessage(fragment, CaptureErrorMessage.message);
    }

    @Override
    public void onImageSaved(ImageCapture.OutputFileResults output) {
        Intrinsics.checkNotNullParameter(output, "output");
        // The URI comes from the file chosen at construction, not from the output results, which
        // are only null-checked.
        Uri withAppendedPath = Uri.fromFile(photoFile);

        Activity activity = fragment.getActivity();

        if (activity != null) {
            Intent outputIntent = new Intent();
            outputIntent.setData(withAppendedPath);
            activity.setResult(Activity.RESULT_OK, outputIntent);
        }

        // The activity is read again, and finishing happens whenever one is attached, so a caller
        // that got the result is always closed afterwards.
        Activity currentActivity = fragment.getActivity();

        if (currentActivity != null) {
            currentActivity.finish();
        }
    }
}
