/*
 * Callbacks for group state, option codes, key subscribe and unsubscribe with a flag, and attach
 * and detach.
 */
package app.events;

import app.keystore.PasswordAnalysis;

public interface SubscriptionListener {
	public void onGroupState(boolean state);
	public void onOption(String code);
	public void onSubscribe(PasswordAnalysis newKey, boolean s);
	public void onAttach();
	public void onDetach(String reason);
	public void onUnsubscribe(PasswordAnalysis key, boolean s);

	static final class SubscriptionDefaults {
		/**
		 * Whatever reason, mask and marker are passed, the implementer's onDetach receives null.
		 */
		public static void onDetachDefault(SubscriptionListener instance, String reason, int $mask, Object $marker){
			instance.onDetach(null);
		}
	}
}
