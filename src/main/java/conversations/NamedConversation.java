package conversations;

import app.endpoint.NodeSettings;

/** A list cell that stands for a named endpoint and sorts by that name, unlike the add cell. */
public interface NamedConversation {
    NodeSettings getEndpoint();
}
