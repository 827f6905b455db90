/*
 * Coroutine body that gives a CreateConversationContract's view the contacts who could still be
 * added: humans not already among the contract's members. The list is rebuilt from the view's
 * contacts each time the body runs and is sent to the optional view5 chat view.
 */
package app.contracts;

import app.contract.ChatView;
import app.endpoint.NodeSettings;

import java.util.ArrayList;

@kotlin.coroutines.jvm.internal.DebugMetadata(c = "io.society.contracts.CreateConversationContract$showSubscribersView$1", f = "CreateConversationContract.kt", l = {}, m = "invokeSuspend")
public final class ShowSubscribersAction extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final CreateConversationContract owner;

    public ShowSubscribersAction(CreateConversationContract owner, kotlin.coroutines.Continuation<? super ShowSubscribersAction> continuation) {
        super(2, (kotlin.coroutines.Continuation) continuation);
        this.owner = owner;
    }

    @Override
    public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) new ShowSubscribersAction(this.owner, (kotlin.coroutines.Continuation) completion);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // Runs the body immediately on a new instance bound to the same owner. The scope argument
        // is unused.
        ShowSubscribersAction action = new ShowSubscribersAction(this.owner, (kotlin.coroutines.Continuation) continuation);
        action.invokeSuspend(kotlin.Unit.INSTANCE);
        return kotlin.Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        kotlin.ResultKt.throwOnFailure(result);
        Iterable<NodeSettings> contacts = this.owner.view.getContacts();
        CreateConversationContract contract = this.owner;
        // Keeps the order in which the view's contacts iterate.
        ArrayList<NodeSettings> subscribers = new ArrayList<>();
        for (NodeSettings contact : contacts) {
            // For example, contacts A (human, member), B (human) and C (not human) give [B].
            // Membership uses members.contains, so it follows how NodeSettings defines equality.
            if (!contract.members.contains(contact) && contact.isHuman()) {
                subscribers.add(contact);
            }
        }
        ChatView chatView = this.owner.view5;
        // With no chat view attached, the filtered list is computed but never shown.
        if (chatView != null) {
            chatView.showSubscribers(subscribers);
        }
        return kotlin.Unit.INSTANCE;
    }
}
