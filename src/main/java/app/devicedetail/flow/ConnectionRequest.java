package app.devicedetail.flow;

import adapters.DatabindingDiffAdapter;

import app.dispatch.ConnectionRole;
import app.endpoint.EndpointID;

import io.society.miviVia.android.sdk.common.DeviceType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * List item for one device that can be connected. Only deviceType is checked for null; userId,
 * deviceName and deviceInfo may be null.
 */
public final class ConnectionRequest implements DatabindingDiffAdapter.Item {

    public final EndpointID userId;

    public final String deviceName;

    public final DeviceType deviceType;

    public final ConnectionRole deviceInfo;

    public final boolean isEnabled;

    public ConnectionRequest(EndpointID userId, String deviceName, DeviceType deviceType, ConnectionRole deviceInfo, boolean isEnabled) {
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        this.userId = userId;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceInfo = deviceInfo;
        this.isEnabled = isEnabled;
    }

    /**
     * Change markers for the connection state. Each subclass holds no data and has one shared
     * INSTANCE, so match with instanceof or INSTANCE instead of creating new ones.
     */
    public static abstract class ConnectionState extends DatabindingDiffAdapter.Change {

        public static final class ConnectingState extends ConnectionState {
            public static final ConnectingState INSTANCE;
            public ConnectingState() {
                super(null);
            }

            static {
                INSTANCE = new ConnectingState();
            }
        }

        /**
         * The marker argument is ignored, and every subclass passes null.
         */
        public ConnectionState(DefaultConstructorMarker $constructor_marker) {
        }
        public static final class ConnectedState extends ConnectionState {
            public static final ConnectedState INSTANCE;
            public ConnectedState() {
                super(null);
            }

            static {
                INSTANCE = new ConnectedState();
            }
        }

        public static final class FailedState extends ConnectionState {
            public static final FailedState INSTANCE;
            public FailedState() {
                super(null);
            }

            static {
                INSTANCE = new FailedState();
            }
        }

        public static final class IdleState2 extends ConnectionState {
            public static final IdleState2 INSTANCE;
            public IdleState2() {
                super(null);
            }

            static {
                INSTANCE = new IdleState2();
            }
        }
    }

}
