package items;

import app.endpoint.NodeSettings;

/**
 * A member row of a conversation's settings list: the member's endpoint, and whether the row is
 * selected (picked for an action on the member).
 */
public class SubscriberItem {
    private final NodeSettings endpoint;
    private boolean selected;

    public SubscriberItem(NodeSettings endpoint) {
        this.endpoint = endpoint;
    }

    public NodeSettings getEndpoint() {
        return endpoint;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
