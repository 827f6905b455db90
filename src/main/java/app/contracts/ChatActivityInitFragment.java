/*
 * Coroutine body that shows the model's current interactor conversation in the model's view. It
 * carries only the model. create and invoke each build a new instance bound to the same model.
 */
package app.contracts;

import io.society.contracts.ChatActivityViewModel;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.society.contracts.ChatActivityViewModel$initFragment$1", f = "ChatActivityViewModel.kt", l = {}, m = "invokeSuspend")
public final class ChatActivityInitFragment extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final ChatActivityViewModel model;

    public ChatActivityInitFragment(ChatActivityViewModel model, kotlin.coroutines.Continuation<? super ChatActivityInitFragment> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.model = model;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new ChatActivityInitFragment(this.model, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // Runs the body immediately on a fresh instance. The scope argument is ignored.
        ChatActivityInitFragment action = new ChatActivityInitFragment(this.model, (kotlin.coroutines.Continuation) continuation);
        action.invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        // The conversation is read when the body runs, not when the action is built, so the
        // interactor's value at that moment is what gets shown.
        this.model.view.showConversation(this.model.interactor.conversation);
        return kotlin.Unit.INSTANCE;
    }
}
