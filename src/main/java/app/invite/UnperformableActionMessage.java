/*
 * Deferred message text for a member action that can't be done now: on invoke it joins a fixed
 * sentence with the row's endpoint label through FormatUtils.concat.
 */
package app.invite;

import kotlin.jvm.functions.Function0;
import society.conversation.Conversation;

import app.format.FormatUtils;

import kotlin.jvm.internal.Lambda;

public final class UnperformableActionMessage extends Lambda implements Function0 {
    public final Conversation conversation;

    public UnperformableActionMessage(Conversation conversation) {
        super(0);
        this.conversation = conversation;
    }

    @Override
    public Object invoke() {
        return FormatUtils.concat("Can't Perform this action at this time for : ", this.conversation.getEndpoint().getLabel());
    }
}
