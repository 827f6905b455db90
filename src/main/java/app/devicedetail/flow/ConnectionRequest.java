/*
 * List row data for an endpoint that can be connected to: its ID, name, type, role and whether the
 * row is enabled. Adapters that compare two rows report the differences with the shared
 * FieldChange markers.
 */
package app.devicedetail.flow;

import adapters.DatabindingDiffAdapter;

import app.dispatch.ConnectionRole;
import app.endpoint.EndpointID;

import io.society.miviVia.android.sdk.common.DeviceType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectionRequest implements DatabindingDiffAdapter.Item {

    public final EndpointID userId;

    public final String deviceName;

    public final DeviceType deviceType;

    public final ConnectionRole deviceInfo;

    public final boolean isEnabled;

    public ConnectionRequest(EndpointID userId, String deviceName, DeviceType deviceType, ConnectionRole deviceInfo, boolean isEnabled) {
        // Only deviceType is checked here, so userId, deviceName and deviceInfo may be null, and
        // code that reads them must allow for that.
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        this.userId = userId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceInfo = deviceInfo;
        this.isEnabled = isEnabled;
    }

    /**
     * Markers of the item fields that changed. Each subclass holds no data and has one shared
     * INSTANCE, so match with instanceof or INSTANCE instead of creating new ones.
     */
    public static abstract class FieldChange extends DatabindingDiffAdapter.Change {

        /**
         * Marks a change of userId. isEnabled has no matching marker among these classes.
         */
        public static final class UserIdChanged extends FieldChange {
            public static final UserIdChanged INSTANCE;
            public UserIdChanged() {
                // The marker argument is always null. The FieldChange constructor ignores it.
                super(null);
            }

            static {
                INSTANCE = new UserIdChanged();
            }
        }

        /**
         * Takes the unused marker parameter and does nothing else, so every subclass passes null.
         */
        public FieldChange(DefaultConstructorMarker $constructor_marker) {
        }
        public static final class DeviceNameChanged extends FieldChange {
            public static final DeviceNameChanged INSTANCE;
            public DeviceNameChanged() {
                super(null);
            }

            static {
                INSTANCE = new DeviceNameChanged();
            }
        }

        public static final class DeviceTypeChanged extends FieldChange {
            public static final DeviceTypeChanged INSTANCE;
            public DeviceTypeChanged() {
                super(null);
            }

            static {
                INSTANCE = new DeviceTypeChanged();
            }
        }

        public static final class DeviceInfoChanged extends FieldChange {
            public static final DeviceInfoChanged INSTANCE;
            public DeviceInfoChanged() {
                super(null);
            }

            static {
                INSTANCE = new DeviceInfoChanged();
            }
        }
    }

}
