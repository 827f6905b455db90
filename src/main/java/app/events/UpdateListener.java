/*
 * Two no-argument callbacks: one per update, and one when a batch finishes.
 */
package app.events;

public interface UpdateListener {

	void onUpdate();
	void onBatchDone();
}
