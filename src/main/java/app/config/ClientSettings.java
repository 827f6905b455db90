package app.config;

import options.Config;

public final class ClientSettings {
    public static final ClientSettings INSTANCE = new ClientSettings();
    /**
     * Built once at class load, with both verbose and debug output off.
     */
    public static final Config defaultConfig;

    static {
        Config.Builder builder = new Config.Builder();
        builder.verbose = false;
        builder.debug = false;
        defaultConfig = new Config(builder);
    }
}
