package coroutines;

import com.google.android.exoplayer2.source.MediaSource;

import app.action.Cancelled;
import app.action.Outcome;
import app.action.ResultEvent;
import app.action.ValueEvent;
import io.society.viewmodels.SocietyExoStreamingViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * The streaming video's status, run when the player screen is created: loading (Cancelled, the
 * screen shows its progress dialog), then the media source to play (ValueEvent) or, when it cannot
 * be built, the failure (ResultEvent, the screen shows its error and closes).
 */
public final class StreamStatusCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SocietyExoStreamingViewModel model;

    public StreamStatusCoroutine(SocietyExoStreamingViewModel model, Continuation<? super StreamStatusCoroutine> completion) {
        super(2, (Continuation) completion);
        this.model = model;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        model.mutableState.setValue(Cancelled.INSTANCE);
        try {
            MediaSource source = SocietyExoStreamingViewModel.createMediaSource(model, model.rootChunk);
            model.mutableState.setValue(new ValueEvent<>(source));
        } catch (Exception e) {
            model.mutableState.setValue(new ResultEvent(new Outcome.Failure(e)));
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) new StreamStatusCoroutine(model, (Continuation) completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((StreamStatusCoroutine) (Continuation) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }
}
