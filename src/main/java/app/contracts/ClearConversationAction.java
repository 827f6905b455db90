/*
 * Zero-argument callback that clears one conversation through the chat list model's interactor.
 * The model and id are captured when the callback is built. snnInteractor is read only when the
 * callback is invoked, so it uses whatever interactor the model holds at that moment.
 */
package app.contracts;

import app.interactors2.MiviViaInteractor2;
import io.society.contracts.ChatListViewModel;
import app.messaging.ConversationId;

public final class ClearConversationAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final ConversationId conversationId;
    public final ChatListViewModel model;

    public ClearConversationAction(ChatListViewModel model, ConversationId conversationId) {
        super(0);
        this.model = model;
        this.conversationId = conversationId;
    }

    @Override
    public Object invoke() {
        ChatListViewModel chatListViewModel = this.model;
        ConversationId conversationId = this.conversationId;
        MiviViaInteractor2 miviViaInteractor2 = chatListViewModel.snnInteractor;
        miviViaInteractor2.miviVia.clearConversation(conversationId);
        return kotlin.Unit.INSTANCE;
    }
}
