package app.invite;

import items.SubscriberItem;

import j.f_2;

import kotlin.jvm.internal.j_2;

/**
 * The field holds the subscriber item whose action could not run.
 */
public final class UnperformableActionMessage extends j_2 implements nh.a_2 {
    public final SubscriberItem conversation;

    public UnperformableActionMessage(SubscriberItem conversation) {
        super(0);
        this.conversation = conversation;
    }

    @Override
    public Object invoke() {
        return f_2.a("Can't Perform this action at this time for : ", this.conversation.getEndpoint().getLabel());
    }
}
