package app.wire;

import app.endpoint.Capability;
import app.endpoint.EntityType;
import app.model2.DeviceKind;
import app.subscription3.Store;

import java.io.File;
import java.util.List;

public interface LogConfig {

    void close();

    /**
     * Wall-clock milliseconds by default; implementations may supply another clock.
     */
    default long currentTime() {
        return System.currentTimeMillis();
    }

    List<Capability> getCapabilities();

    Store getCache();

    /** The app store this platform sells through (the same answer as getCache). */
    default Store getStore() {
        return getCache();
    }

    default String getDeviceName() {
        return "Unknown";
    }

    default DeviceKind getDeviceKind() {
        return DeviceKind.miviViaDefault;
    }

    File getDataDirectory();

    String getHostName();

    EntityType getRole();

    /**
     * Defaults to null, so callers must accept an absent device type.
     */
    default String getDeviceType() {
        return null;
    }

    /**
     * The address this node serves on, bound by its servers and advertised in its signet: the
     * setting society.address (such as 127.0.0.2); without it the servers bind every address.
     */
    default String getAddress() {
        return System.getProperty("society.address");
    }

    default boolean isVerbose() {
        return false;
    }

    void reset();
}
