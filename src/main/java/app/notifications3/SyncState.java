/*
 * Four manager states (Paused, Idle, Loading and Ready) that callers test with instanceof. Loading
 * and Ready offer shared INSTANCE objects, while Paused and Idle have protected constructors and
 * no shared instance.
 */
package app.notifications3;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * State which the {@link SocietyNotificationManager} can be in.
 *
 */
public abstract class SyncState {

	public SyncState(DefaultConstructorMarker marker) {
	}

	public static final class Paused extends SyncState {

		protected Paused() {
			super(null);
		}
	}

	public static final class Idle extends SyncState {

		protected Idle() {
			super(null);
		}
	}

	public static final class Loading extends SyncState {

		public static final Loading INSTANCE = new Loading();

		public Loading() {
			super(null);
		}
	}

	public static final class Ready extends SyncState {

		public static final Ready INSTANCE = new Ready();

		public Ready() {
			super(null);
		}
	}
}
