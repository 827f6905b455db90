/*
 * Callbacks for a reply's arrival, its timeout, or an error string.
 */
package app.events;

public interface ReplyListener {
	void onReplyReceived();
	void onReplyTimeout();
	void onReplyError(String now);
}
