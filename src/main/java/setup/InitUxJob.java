package setup;

import io.society.contracts.ChatActivityViewModel;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Sets up the chat screen once its view model exists: the activity opens the conversation (its
 * ChatFragment, through chat_nav_graph).
 */
public final class InitUxJob extends SuspendLambda implements Function2<Object, Object, Object> {
    private final ChatActivityViewModel viewModel;

    public InitUxJob(ChatActivityViewModel viewModel, Continuation<? super InitUxJob> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((InitUxJob) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new InitUxJob(viewModel, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        viewModel.view.openConversation(viewModel.conversationId);
        return Unit.INSTANCE;
    }
}
