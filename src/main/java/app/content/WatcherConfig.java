package app.content;

import app.intent.SharedPrefs;

public final class WatcherConfig {
    /**
     * Delay after the last activity is destroyed before the idle callback fires, in [ms]
     */
    public final long shutdownDelay;
    /**
     * Delay after no activity is visible any more before the hidden callback fires, in [ms]
     */
    public final long hiddenDelay;
    /**
     * Delay after an activity becomes visible before the visible callback fires, in [ms]
     */
    public final long visibleDelay;

    public final SharedPrefs prefUtils;

    /**
     * Each set bit in mask replaces the passed delay with a default: 2 gives shutdown 1000 ms, 4
     * gives hidden 60000 ms, 8 gives visible 5000 ms. Bit 1 is ignored. For example, mask 6 keeps
     * only visibleDelay as passed.
     */
    public WatcherConfig(SharedPrefs prefUtils, long shutdownDelay, long hiddenDelay, long visibleDelay, int mask) {
        this.prefUtils = prefUtils;

        if ((mask & 2) != 0) {
            shutdownDelay = 1000L;
        }
        if ((mask & 4) != 0) {
            hiddenDelay = 60000L;
        }
        if ((mask & 8) != 0) {
            visibleDelay = 5000L;
        }

        this.shutdownDelay = shutdownDelay;
        this.hiddenDelay = hiddenDelay;
        this.visibleDelay = visibleDelay;
    }


}
