package app.events;

public interface ConnectionCallbacks {
	public void onOpen();
	public void showError(String msg);
	public void close();
	public void onError(String reason);
	public void onIdle();

	/** onOpen as Kotlin callers reach it through its defaults (the mask and marker carry nothing onOpen takes). */
	static final class Defaults {
		public static void onOpenWithDefaults(ConnectionCallbacks instance, Object unused, int $mask, Object $marker) {
			instance.onOpen();
		}
	}

	static final class ConnectionDefaults {
		/**
		 * Ignores reason, $mask and $marker, so onError always receives null.
		 */
		public static void onErrorDefault(ConnectionCallbacks instance, String reason, int $mask, Object $marker) {
			instance.onError(null);
		}
	}
}
