/*
 * Callbacks for Envelope join requests, community-change text, notifications and boolean state
 * changes.
 */
package app.events;

import app.subscription3.Envelope;

public interface JoinListener {
	public void onJoinRequest(Envelope recipient);
	public void onCommunityChange(String commMember);
	public void onNotify();
	public void onStateChange(boolean commOwner);
}
