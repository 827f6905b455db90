/*
 * Coroutine body run after the chat settings screen initializes. It reads the title and the
 * conversation state from the activity contract's interactor. It then announces the endpoint to
 * the listener with those values, the conversation id and the initialized flag.
 */
package app.contracts;

import conversation.ConversationItem;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "io.society.contracts.ChatSettingsActivityContract$initSuccess$1", f = "ChatSettingsActivityContract.kt", l = {}, m = "invokeSuspend")
public final class ChatSettingsInitSuccessCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final ChatSettingsActivityContract contract;

    public ChatSettingsInitSuccessCoroutine(ChatSettingsActivityContract chatSettingsActivityContract, Continuation<? super ChatSettingsInitSuccessCoroutine> continuation) {

        super(2, (Continuation) continuation);

        contract = chatSettingsActivityContract;
    }

    @Override
    public final Object invokeSuspend(Object o) {

        ResultKt.throwOnFailure(o);

        String title = contract.view.getTitle();
        // The subtitle is the title field's hint: the conversation's synthetic title (its members'
        // names), as the screen's onEndpointUpdated gives it on later changes.
        ConversationItem subtitle = contract.view.getConversationState();
        // Empty subtitle when there is no state or the state has no conversation; otherwise the
        // display title is requested with argument 5.
        String subtitleText = subtitle == null || subtitle.conversation == null ? "" : subtitle.conversation.getDisplayTitle(5);

        // Argument order: title, subtitle, conversation id, then whether the interactor reports
        // initialized.
        contract.listener.onEndpointAdded(
                title,
                subtitleText,
                contract.view.conversationId,
                contract.view.isInitialized()
        );

        return Unit.INSTANCE;
    }

    @Override
    public Continuation<Unit> create(Object o, Continuation<?> itemState) {

        // create makes a fresh body for each launch, bound to the same contract.
        return (Continuation<Unit>) (Continuation) new ChatSettingsInitSuccessCoroutine(contract, (Continuation<? super ChatSettingsInitSuccessCoroutine>) itemState);
    }

    @Override
    public Object invoke(Object o, Object continuation) {

        return ((ChatSettingsInitSuccessCoroutine) (Continuation) create(o, (Continuation<?>) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
