package app.videocapture;

import coroutines.SuspendCall;

import kotlin.coroutines.Continuation;

import io.society.research.societycamera.videoCapture.fragments.SocietyVideoCameraFragment;

/**
 * The block that the capture button launches to stop recording: runs RecordingStopper.stop.
 */
public final class StopRecordingContinuation extends SuspendCall {
    private final SocietyVideoCameraFragment fragment;

    public StopRecordingContinuation(SocietyVideoCameraFragment fragment, Continuation<? super StopRecordingContinuation> continuation) {
        super(continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StopRecordingContinuation(fragment, continuation);
    }

    @Override
    protected Object call() {
        return new RecordingStopper(fragment).stop(this);
    }
}
