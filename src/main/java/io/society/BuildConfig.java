package io.society;

/**
 * Build constants of this build: the "google" flavor, release.
 */
public final class BuildConfig {
    public static final String FLAVOR = "google";
    public static final boolean DEBUG_UI = false;
    public static final boolean WS_FLAVOR_SHOULD_FORCE_MIGRATION = false;
    public static final boolean AUTO_COMPLETE_TV_AUTOMATION_FIX = false;

    private BuildConfig() {
    }
}
