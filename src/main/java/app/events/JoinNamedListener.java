/*
 * Single callback that hands a join name string to the implementer.
 */
package app.events;

public interface JoinNamedListener {
	public void onJoinNamed(String name);
}
