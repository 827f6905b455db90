/*
 * Single no-argument flush callback for an implementer to fill in.
 */
package app.events;

public interface FlushListener {

	public void flush();
}
