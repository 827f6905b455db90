package app.endpoint;

/**
 * An endpoint as a row of a list of endpoints: the conversation list's selection
 * (app.contract.ChatListView.showSelection), which its screen shows in a dialog of endpoints.
 */
public class EndpointItem {
    public final NodeSettings endpoint;

    public EndpointItem(NodeSettings endpoint) {
        this.endpoint = endpoint;
    }
}
