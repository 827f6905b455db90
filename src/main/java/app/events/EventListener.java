/*
 * Callback contract for a broad set of events: most take no arguments, and the others carry
 * NodeSettings, a device type, a status-and-long pair, flags, a level or a timestamp.
 * EventDefaults.onListenDefault is the only code with a body; it settles a defaulted state and
 * then delegates to onListen.
 */
package app.events;

import app.contracts2.UserContract;
import app.dispatch.ConnectionRole;
import app.endpoint.NodeSettings;
import kotlin.Pair;
import io.society.miviVia.android.sdk.utils.SubscriptionStatus;

public interface EventListener {
	void onInsert(NodeSettings code);

	void onMerge(UserContract.DeviceType type);

	void onLoad(NodeSettings code);

	void onAlert();

	void onXfer(String proof, NodeSettings code);

	void onBind();

	void onNotice();

	void onPut(Pair<? extends SubscriptionStatus, Long> item);

	void onQuery(boolean state);

	void onListen(boolean state, ConnectionRole role);

	void onScale(double level);

	void onKeepAlive(long lastUpdate);

	void onBackoff();

	void onFetch(String code);

	void onFetchDone();

	void onKill();

	void onFlushed();

	void onZeroed();

	void onDrop();

	/** Leaving edit mode found no image to send (CheckedChangeListener); the name was still saved. */
	void onImageMissing();

	static final class EventDefaults {
		public static void onListenDefault(EventListener instance, boolean state, ConnectionRole role, int $mask,
									Object $marker) {
			// Bit 0x1 of the mask marks state as omitted, so with mask 1 a passed true becomes
			// onListen(false, role). The role is always passed through, and the marker is ignored.
			if (($mask & 0x1) != 0) {
				state = false;
			}
			instance.onListen(state, role);
		}
	}
}
