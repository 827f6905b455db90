/*
 * Callbacks for a write carrying a HackTimeUnit, plus ack, block and finish events.
 */
package app.events;

import app.keystore.HackTimeUnit;

public interface WriteListener {
	public void onWrite(HackTimeUnit user);
	public void onAck();
	public void onBlock();
	public void onFinish();
}
