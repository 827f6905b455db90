package app.videocapture;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import io.society.research.societycamera.videoCapture.fragments.SocietyVideoCameraFragment;

/**
 * The block that the capture button launches to stop recording: runs RecordingStopper.stop.
 */
public final class StopRecordingContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    private final SocietyVideoCameraFragment fragment;

    private int label;

    public StopRecordingContinuation(SocietyVideoCameraFragment fragment, Continuation<? super StopRecordingContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StopRecordingContinuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StopRecordingContinuation(fragment, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                label = 1;
                Object result = new RecordingStopper(fragment).stop(this);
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
