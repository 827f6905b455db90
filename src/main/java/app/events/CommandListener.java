/*
 * Single callback through which an implementer receives error text to show.
 */
package app.events;

public interface CommandListener {
	public void showError(String r);
}
