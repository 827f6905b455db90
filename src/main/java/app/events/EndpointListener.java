package app.events;

import app.messaging.Conversation;
import app.messaging.ConversationId;

/**
 * Callbacks for endpoint flag changes, endpoint additions and updates, refreshes, and pair
 * changes.
 */
public interface EndpointListener {
	
	public void onFlagsChanged(boolean registered, boolean actablePost);
	public void onEndpointAdded(String aId, String anAlias, ConversationId anId, boolean isMine);
	public void onEndpointUpdated(Conversation anAttributesBundle, boolean replace);
	public void onRefresh();
	public void onPairChanged(String aConvId, String segment);

	/** The screen closes (the chat settings activity, when its conversation was removed). */
	public void finish();
}
