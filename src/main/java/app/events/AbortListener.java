/*
 * Callback contract for an abort event and for delete and link events that each carry a
 * NodeSettings.
 */
package app.events;

import app.endpoint.NodeSettings;

public interface AbortListener {
	public void onAbort();
	public void onDelete(NodeSettings mediaType);
	public void onLink(NodeSettings cert);
}
