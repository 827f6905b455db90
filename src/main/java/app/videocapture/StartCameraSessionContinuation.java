package app.videocapture;

import coroutines.SuspendCall;

import kotlin.coroutines.Continuation;

import io.society.research.societycamera.customViews.AutoFitSurfaceView;
import io.society.research.societycamera.permissions.SocietyCameraInfo;
import io.society.research.societycamera.videoCapture.fragments.SocietyVideoCameraFragment;

/**
 * The block that the video camera launches to open the camera and its preview: runs
 * CameraSessionStarter.start.
 */
public final class StartCameraSessionContinuation extends SuspendCall {
    private final SocietyVideoCameraFragment fragment;
    private final SocietyCameraInfo info;
    private final AutoFitSurfaceView view;

    public StartCameraSessionContinuation(SocietyVideoCameraFragment fragment, SocietyCameraInfo info, AutoFitSurfaceView view, Continuation<? super StartCameraSessionContinuation> continuation) {
        super(continuation);
        this.fragment = fragment;
        this.info = info;
        this.view = view;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartCameraSessionContinuation(fragment, info, view, continuation);
    }

    @Override
    protected Object call() {
        return new CameraSessionStarter(fragment, info, view).start(this);
    }
}
