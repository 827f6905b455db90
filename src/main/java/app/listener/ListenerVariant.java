/*
 * A closed set of listener variants. Each one is a singleton that binds one DeviceKind to a fixed
 * restriction flag, so callers can read region and call isRestricted without checking the concrete
 * type.
 */
package app.listener;

import app.model2.DeviceKind;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ListenerVariant {
    /**
     * Set once by each subclass constructor and never reassigned.
     */
    public final DeviceKind region;

    public abstract boolean isRestricted();

    /**
     * The marker argument is ignored, and every subclass passes null for it.
     */
    public ListenerVariant(DeviceKind deviceKind, DefaultConstructorMarker marker) {
        this.region = deviceKind;
    }

    public static final class AfghanistanVariant extends ListenerVariant {
        public static final AfghanistanVariant INSTANCE = new AfghanistanVariant();

        public AfghanistanVariant() {
            super(DeviceKind.afghanistan, null);
        }

        @Override
        public boolean isRestricted() {
            // The Afghanistan and MiviVia variants report restricted; only the Google variant
            // returns false.
            return true;
        }
    }

    public static final class GoogleVariant extends ListenerVariant {
        public static final GoogleVariant INSTANCE = new GoogleVariant();

        public GoogleVariant() {
            super(DeviceKind.androidGoogle, null);
        }

        @Override
        public boolean isRestricted() {
            return false;
        }
    }

    public static final class MiviViaVariant extends ListenerVariant {
        public static final MiviViaVariant INSTANCE = new MiviViaVariant();

        public MiviViaVariant() {
            super(DeviceKind.androidMiviVia, null);
        }

        @Override
        public boolean isRestricted() {
            return true;
        }
    }
}
