package society.conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.dispatch.ConnectionRole;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.ui.viewholder.ClickableViewHolder;

/**
 * One cell of the connection lists: an endpoint with the way it is reached and its state as a
 * subscriber, or (DefaultConversation) the cell that adds a connection. Two cells are equal when
 * they show the same federation.
 */
public abstract class Conversation {

    /** The kind of cell, used by the adapters as view type; the add cell is ordinal 0. */
    public enum SubscriptionType { ADD, ENDPOINT }

    /** Where the endpoint stands as a subscriber: rows dim the invited and mark the requested. */
    public enum SubscriberState { IS_NORMAL, IS_INVITED, IS_ANONYMOUS, IS_INVITE_REQUESTED }

    /** What the endpoint is to the conversation besides a member; each qualifies its row's title. */
    public enum Role { owned, inviter }

    public final NodeSettings endpoint;
    public ConnectionRole connectionType;
    public SubscriberState subscriberState = SubscriberState.IS_NORMAL;
    public final List<Role> roles = new ArrayList<>();
    /** A subscription of the endpoint is under way; its row shows the waiting spinner meanwhile. */
    public boolean subscribed;

    protected Conversation(NodeSettings endpoint, ConnectionRole connectionType) {
        this.endpoint = endpoint;
        this.connectionType = connectionType;
    }

    public abstract SubscriptionType getType();

    public NodeSettings getEndpoint() {
        return endpoint;
    }

    public ConnectionRole getConnectionType() {
        return connectionType;
    }

    public SubscriberState getSubscriberState() {
        return subscriberState;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public FederationID getFederationId() {
        return endpoint == null ? null : endpoint.getFederationId();
    }

    /** The parts of this cell that differ in the newer copy, i.e. what a view holder must redraw. */
    public List<ClickableViewHolder.UpdateType> getItems(Conversation newer) {
        List<ClickableViewHolder.UpdateType> changes = new ArrayList<>();
        if (connectionType != newer.connectionType) changes.add(ClickableViewHolder.UpdateType.CONNECTION_TYPE_UPDATE);
        if (endpoint == null || newer.endpoint == null) return changes;
        if (!Objects.equals(endpoint.getLabel(), newer.endpoint.getLabel())) changes.add(ClickableViewHolder.UpdateType.NAME_UPDATE);
        if (endpoint.maxAge != newer.endpoint.maxAge || endpoint.updatedAt != newer.endpoint.updatedAt)
            changes.add(ClickableViewHolder.UpdateType.IMAGE_UPDATE);
        if (endpoint.state != newer.endpoint.state || endpoint.type != newer.endpoint.type)
            changes.add(ClickableViewHolder.UpdateType.ENDPOINT_TYPE_UPDATE);
        return changes;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Conversation) || getType() != ((Conversation) other).getType()) return false;
        return Objects.equals(getFederationId(), ((Conversation) other).getFederationId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getType(), getFederationId());
    }
}
