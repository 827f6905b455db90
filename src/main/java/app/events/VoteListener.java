/*
 * Callbacks for a vote's boolean acceptability result and for its closing.
 */
package app.events;

public interface VoteListener {
	
	public void onVoteResult(boolean acceptable);
	public void onVoteClosed();
}
