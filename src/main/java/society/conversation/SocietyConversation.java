package society.conversation;

import app.dispatch.ConnectionRole;
import app.endpoint.NodeSettings;
import conversations.NamedConversation;

/** A connection shown as a cell: the endpoint and its best current link (none when offline). */
public class SocietyConversation extends Conversation implements NamedConversation {

    public SocietyConversation(NodeSettings endpoint, ConnectionRole connectionType) {
        super(endpoint, connectionType);
    }

    public SocietyConversation(NodeSettings endpoint) {
        this(endpoint, ConnectionRole.none);
    }

    @Override
    public SubscriptionType getType() {
        return SubscriptionType.ENDPOINT;
    }
}
