package app.video;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import android.media.MediaPlayer;
import kotlin.jvm.functions.Function1;

/**
 * The block that SocietyVideoPlayerActivity launches to load the video: runs setVideoDataSource.
 */
public final class SetVideoDataSourceContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    private final VideoViewModel viewModel;
    private final MediaPlayer player;
    private final Function1<? super Boolean, Unit> onResult;

    private int label;

    public SetVideoDataSourceContinuation(VideoViewModel viewModel, MediaPlayer player, Function1<? super Boolean, Unit> onResult, Continuation<? super SetVideoDataSourceContinuation> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
        this.player = player;
        this.onResult = onResult;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SetVideoDataSourceContinuation) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SetVideoDataSourceContinuation(viewModel, player, onResult, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(obj);
                label = 1;
                Object result = SetVideoDataSourceContinuationKt.setVideoDataSource(viewModel, player, onResult, this);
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
