/*
 * Callbacks that deliver an int count and RecordSet records to an implementer.
 */
package app.events;

import app.subscription3.RecordSet;

public interface RecordListener {
	
	public void onCount(int n);
	public void onRecord(RecordSet r);
}
