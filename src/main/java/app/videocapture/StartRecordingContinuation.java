/*
 * Coroutine body that starts a video recording for the fragment. Flags and timestamps are set
 * first, then the record button is updated and the activity's orientation is locked. Next the
 * session's repeating request is switched to the record request. The MediaRecorder is then given
 * the current orientation hint, prepared and started. Finally an automatic stop is scheduled when
 * a duration limit exists, and the one-second timer is started. State is shared through fields on
 * the fragment, which the timer, stop and hide runnables also use.
 */
package app.videocapture;

import android.content.pm.ActivityInfo;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;

import androidx.lifecycle.LiveData;

import app.ui.AppUtils;
import logging.Logger2;
import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import io.society.research.societycamera.videoCapture.fragments.SocietyVideoCameraFragment;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.Continuation;

@DebugMetadata(c = "io.society.research.societycamera.videoCapture.fragments.SocietyVideoCameraFragment$startRecording$1", f = "SocietyVideoCameraFragment.kt", l = {}, m = "invokeSuspend")
public final class StartRecordingContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SocietyVideoCameraFragment fragment;

    public StartRecordingContinuation(SocietyVideoCameraFragment societyVideoCameraFragment, Continuation<? super StartRecordingContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = societyVideoCameraFragment;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        // Builds a fresh instance for each coroutine start, carrying the same fragment.
        return (Continuation<Unit>) (Continuation) new StartRecordingContinuation(this.fragment, (Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // The body runs at once on a new instance and invoke returns Unit; the body has no
        // suspension points, so nothing is returned before it finishes.
        StartRecordingContinuation lambda = new StartRecordingContinuation(this.fragment, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            // If the coroutine was resumed with a failure, it is rethrown here before any state is
            // touched.
            kotlin.ResultKt.throwOnFailure(result);
            // isRecording turns true before the recorder starts, so a click in the meantime takes
            // the stop branch of CaptureButtonListener, not a second start.
            this.fragment.isRecording = true;
            this.fragment.recordingStartTime = System.currentTimeMillis();
            this.fragment.updateRecordButton(this.fragment);
            // SCREEN_ORIENTATION_LOCKED keeps the screen orientation
            // fixed while recording.
            this.fragment.requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            CaptureRequest recordRequestVal = this.fragment.getRecordRequest();
            // Both the record request and the capture session can be null, and either case leaves
            // the repeating request as it was.
            if (recordRequestVal != null) {
                CameraCaptureSession captureSession = this.fragment.captureSession;
                if (captureSession != null) {
                    captureSession.setRepeatingRequest(recordRequestVal, null, this.fragment.cameraHandler);
                }
            }
            MediaRecorder recorderVal = this.fragment.getMediaRecorder();
            LiveData relativeOrientation = this.fragment.relativeOrientation;
            if (relativeOrientation == null) {
                Intrinsics.throwUninitializedPropertyAccessException("relativeOrientation");
                throw null;
            }
            Integer n;
            // The hint is applied only when relativeOrientation has a value, and it must be set
            // before prepare, which MediaRecorder requires.
            if ((n = (Integer) relativeOrientation.getValue()) != null) {
                recorderVal.setOrientationHint(n.intValue());
            }
            recorderVal.prepare();
            recorderVal.start();
            // savedTime is taken after start, while recordingStartTime was taken before the setup
            // steps.
            this.fragment.savedTime = System.currentTimeMillis();
            if (Logger2.treeCount() > 0) {
                Logger2.i(null, "Recording started");
            }
            // Stop automatically once the duration limit is reached
            if (this.fragment.getNavArgs().durationLimit != -1) {
                // The extra 250 ms lets the limit pass before hideRunnable runs; for example a
                // 10000 ms maximum posts it at 10250 ms.
                this.fragment.mainHandler.postDelayed(this.fragment.hideRunnable, this.fragment.getMaxDurationMillis() + 250);
            }
            // timerRunnable first runs one second after start, on the fragment's timer handler.
            this.fragment.timerHandler.postDelayed(this.fragment.timerRunnable, 1000);

            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Exceptions from the camera or recorder calls are rethrown unchanged into the
            // coroutine.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
