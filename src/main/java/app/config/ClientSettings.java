/*
 * Holds one shared WorkManager Constraints value, built once when the class loads, that requires
 * neither charging nor device idle.
 */
package app.config;

import androidx.work.Constraints;

public final class ClientSettings {
    public static final ClientSettings INSTANCE = new ClientSettings();
    public static final Constraints defaultConfig;

    static {
        Constraints.Builder builder = new Constraints.Builder();
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        defaultConfig = builder.build();
    }
}
