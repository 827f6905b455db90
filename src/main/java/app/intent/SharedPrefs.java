/*
 * Wraps one named SharedPreferences file, opened in private mode, with typed reads and writes.
 * Every put method funnels into putValue(key, value, commit). That method picks the typed editor
 * call from the value's runtime class, then either commits synchronously or applies
 * asynchronously. The resource-id variants first turn the id into the key string through the
 * context. Reads return the stored value or the caller's default.
 */
package app.intent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public final class SharedPrefs {
    public static SharedPrefs instance;
    public final Context context;
    public final String prefsName;
    public final SharedPreferences prefs;

    /**
     * Mode 0 is Context.MODE_PRIVATE; the preferences object is fetched once here and reused by
     * every read and write.
     */
    public SharedPrefs(Context context, String prefsName, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this.context = context;
        this.prefsName = prefsName;
        this.prefs = context.getSharedPreferences(prefsName, 0);
    }

    /**
     * Bit 4 of mask marks commit as not supplied and forces it to false. For example, mask 4 with
     * commit true still applies asynchronously, while mask 0 keeps the caller's commit.
     */
    public static boolean putValueDefault(SharedPrefs sharedPrefs, String key, Object value, boolean commit, int mask) {
        if ((mask & 4) != 0) {
            commit = false;
        }
        return sharedPrefs.putValue(key, value, commit);
    }

    /** putValueDefault under the name the add-connection screen calls. */
    public static boolean putValueWithDefaults(SharedPrefs sharedPrefs, String key, Object value, boolean commit, int mask) {
        return putValueDefault(sharedPrefs, key, value, commit, mask);
    }

    /** Writes the value applied asynchronously (putValue's default, as putValueDefault gives it). */
    public final boolean putValue(String key, Object value) {
        return putValue(key, value, false);
    }

    public final boolean put(String key, Object value, boolean commit) {
        return putValue(key, value, commit);
    }

    /**
     * The key is the string behind the resource id, and the write uses apply.
     */
    public final boolean putBoolean(int keyId, boolean value) {
        return putValue(this.context.getString(keyId), value, false);
    }

    public final boolean containsKey(int keyId) {
        return this.prefs.contains(this.context.getString(keyId));
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        return this.prefs.getBoolean(key, defaultValue);
    }

    public final float getFloat(String key, float defaultValue) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        return this.prefs.getFloat(key, defaultValue);
    }

    public final int getInt(String key, int defaultValue) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        return this.prefs.getInt(key, defaultValue);
    }

    public final long getLong(String key, long defaultValue) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        return this.prefs.getLong(key, defaultValue);
    }

    public final String getString(String key, String defaultValue) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(defaultValue, "default");
        String string = this.prefs.getString(key, defaultValue);
        // With a non-null default, getString returns the stored string or the default;
        // checkNotNull throws if the preferences still hand back null.
        kotlin.jvm.internal.Intrinsics.checkNotNull(string);
        return string;
    }

    @SuppressLint({"CommitPrefEdits"})
    public final boolean putValue(String key, Object value, boolean commit) {
        try {
            SharedPreferences.Editor editor;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(key, "key");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, "value");
            // Integer is tested before Float and Long, so the boxed type the caller passes decides
            // the stored type. 5 is stored as an int, 5L as a long, and a Double matches no
            // branch.
            if (value instanceof String) {
                editor = this.prefs.edit().putString(key, (String) value);
            } else if (value instanceof Boolean) {
                editor = this.prefs.edit().putBoolean(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Integer) {
                editor = this.prefs.edit().putInt(key, ((Number) value).intValue());
            } else if (value instanceof Float) {
                editor = this.prefs.edit().putFloat(key, ((Number) value).floatValue());
            } else if (value instanceof Long) {
                editor = this.prefs.edit().putLong(key, ((Number) value).longValue());
            } else if (value instanceof Set) {
                throw new Exception("Use setSetPref for Set<String>");
            } else {
                throw new Exception("Value type is not supported.");
            }
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(editor, "editor");
            // commit blocks until the write finishes and returns its success flag. apply returns
            // at once, and this method reports true without knowing the outcome of the write.
            if (commit) {
                return editor.commit();
            }
            editor.apply();
            return true;
        } catch (Throwable thrown) {
            // sneakyThrow lets the checked Exception thrown above leave a method that declares
            // none, so callers receive it even without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Removes the key named by the resource string, committing or applying the same way putValue
     * does.
     */
    public final boolean removeKey(int keyId, boolean commit) {
        String string = this.context.getString(keyId);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "context.getString(keyId)");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(string, "key");
        SharedPreferences.Editor edit = this.prefs.edit().remove(string);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(edit, "sharedPreferences.edit().remove(key)");
        if (commit) {
            return edit.commit();
        }
        edit.apply();
        return true;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
