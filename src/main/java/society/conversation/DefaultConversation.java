package society.conversation;

import app.dispatch.ConnectionRole;

/** The "add" cell that leads a connection list; it has no endpoint. */
public final class DefaultConversation extends Conversation {

    public DefaultConversation() {
        super(null, ConnectionRole.none);
    }

    @Override
    public SubscriptionType getType() {
        return SubscriptionType.ADD;
    }
}
