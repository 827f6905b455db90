package app.camera.capture;

import app.intent.SharedPrefs;

/**
 * Reads a Integer preference for the typed preference getters: the stored value under key, else
 * defaultValue, or -1 when no default is given.
 */
public final class IntPreferenceAccessor {

    public static Integer read(Integer defaultValue, SharedPrefs prefs, String key) {
        return prefs.getInt(key, defaultValue == null ? -1 : defaultValue);
    }

    public static Integer get(Integer defaultValue, SharedPrefs prefs, String key) {
        return read(defaultValue, prefs, key);
    }
}
