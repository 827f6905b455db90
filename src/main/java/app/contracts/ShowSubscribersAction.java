package app.contracts;

import app.contract.ChatView;
import app.endpoint.NodeSettings;

import java.util.ArrayList;

@hh.e_2(c = "io.society.contracts.CreateConversationContract$showSubscribersView$1", f = "CreateConversationContract.kt", l = {}, m = "invokeSuspend")
public final class ShowSubscribersAction extends hh.h_2 implements nh.p_2 {
    public final CreateConversationContract owner;

    public ShowSubscribersAction(CreateConversationContract owner, fh.d_2<? super ShowSubscribersAction> continuation) {
        super(2, (fh.d_2) continuation);
        this.owner = owner;
    }

    @Override
    public final fh.d_2<bh.k_2> create(Object value, fh.d_2<?> completion) {
        return (fh.d_2<bh.k_2>) (fh.d_2) new ShowSubscribersAction(this.owner, (fh.d_2) completion);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        ShowSubscribersAction action = new ShowSubscribersAction(this.owner, (fh.d_2) continuation);
        action.invokeSuspend(bh.k_2.a);
        return bh.k_2.a;
    }

    // Offers as subscribers the contacts that are human and not already members.
    @Override
    public final Object invokeSuspend(Object result) {
        e7.e_2.G(result);
        Iterable<NodeSettings> contacts = this.owner.view.getContacts();
        CreateConversationContract contract = this.owner;
        ArrayList<NodeSettings> subscribers = new ArrayList<>();
        // Keeps the view's contact order; members and non-human contacts are dropped.
        for (NodeSettings contact : contacts) {
            if (!contract.members.contains(contact) && contact.isHuman()) {
                subscribers.add(contact);
            }
        }
        ChatView chatView = this.owner.view5;
        // With no chat view attached, the list is built but not shown.
        if (chatView != null) {
            chatView.showSubscribers(subscribers);
        }
        return bh.k_2.a;
    }
}
