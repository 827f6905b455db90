package app.videocapture;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import io.society.research.societycamera.customViews.AutoFitSurfaceView;
import io.society.research.societycamera.permissions.SocietyCameraInfo;
import io.society.research.societycamera.videoCapture.fragments.SocietyVideoCameraFragment;

/**
 * The block that the video camera launches to open the camera and its preview: runs
 * CameraSessionStarter.start.
 */
public final class StartCameraSessionContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    private final SocietyVideoCameraFragment fragment;
    private final SocietyCameraInfo info;
    private final AutoFitSurfaceView view;

    private int label;

    public StartCameraSessionContinuation(SocietyVideoCameraFragment fragment, SocietyCameraInfo info, AutoFitSurfaceView view, Continuation<? super StartCameraSessionContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = fragment;
        this.info = info;
        this.view = view;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartCameraSessionContinuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartCameraSessionContinuation(fragment, info, view, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                label = 1;
                Object result = new CameraSessionStarter(fragment, info, view).start(this);
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(obj);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
