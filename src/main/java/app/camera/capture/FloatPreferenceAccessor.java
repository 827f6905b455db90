package app.camera.capture;

import app.intent.SharedPrefs;

/**
 * Reads a Float preference for the typed preference getters: the stored value under key, else
 * defaultValue, or -1.0f when no default is given.
 */
public final class FloatPreferenceAccessor {

    public static Float read(Float defaultValue, SharedPrefs prefs, String key) {
        return prefs.getFloat(key, defaultValue == null ? -1.0f : defaultValue);
    }

    public static Float get(Float defaultValue, SharedPrefs prefs, String key) {
        return read(defaultValue, prefs, key);
    }
}
