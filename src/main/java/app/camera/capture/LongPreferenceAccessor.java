package app.camera.capture;

import app.intent.SharedPrefs;

/**
 * Reads a Long preference for the typed preference getters: the stored value under key, else
 * defaultValue, or -1L when no default is given.
 */
public final class LongPreferenceAccessor {

    public static Long read(Long defaultValue, SharedPrefs prefs, String key) {
        return prefs.getLong(key, defaultValue == null ? -1L : defaultValue);
    }

    public static Long get(Long defaultValue, SharedPrefs prefs, String key) {
        return read(defaultValue, prefs, key);
    }
}
