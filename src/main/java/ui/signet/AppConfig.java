package ui.signet;

import io.society.BuildConfig;

/**
 * App settings of this build. Updates come from the store, not from the web site.
 */
public final class AppConfig {
    public static final boolean USE_SITE_FOR_UPDATE = false;
    public static final boolean DEBUG_UI = BuildConfig.DEBUG_UI;
    public static final boolean GRANULAR_CORE_CONNECTION_INDICATOR = false;
    /** The version code of 3.0.11. */
    public static final int VERSION_CODE = 30011;

    private AppConfig() {
    }
}
