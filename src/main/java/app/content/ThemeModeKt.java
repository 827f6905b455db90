/*
 * Reads the stored dark-mode setting and maps it to a ThemeMode. readThemeMode resolves the
 * preference key from the context, selects a typed reader for the Int value, and uses the number
 * read as an index into ThemeMode.values(). Any throwable raised on the way is rethrown unchanged
 * through sneakyThrow.
 */
package app.content;

import app.camera.capture.FloatPreferenceAccessor;
import app.camera.capture.IntPreferenceAccessor;
import app.camera.capture.LongPreferenceAccessor;
import app.intent.SharedPrefs;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import io.society.R;

import java.util.Set;

public final class ThemeModeKt {
    // reads the stored ordinal through the generic typed preference lookup for an Int preference
    public static final ThemeMode readThemeMode(SharedPrefs sharedPrefs) {
        try {
            ThemeMode[] values = ThemeMode.values();
            Integer defaultValue = 0;
            String key = sharedPrefs.context.getString(R.string.theme_dark_mode_key);
            KClass requestedClass = Reflection.getOrCreateKotlinClass(Integer.class);
            Class<Boolean> booleanClass = boolean.class;
            Class prefClass;
            // The requested class is compared with boolean, String, int, float and long in that
            // order; a class matching none of them throws ClassCastException.
            if (Intrinsics.areEqual(requestedClass, Reflection.getOrCreateKotlinClass(booleanClass))) {
                prefClass = booleanClass;
            } else if (Intrinsics.areEqual(requestedClass, Reflection.getOrCreateKotlinClass(String.class))) {
                prefClass = String.class;
            } else {
                prefClass = int.class;
                if (!Intrinsics.areEqual(requestedClass, Reflection.getOrCreateKotlinClass(prefClass))) {
                    prefClass = float.class;
                    if (!Intrinsics.areEqual(requestedClass, Reflection.getOrCreateKotlinClass(prefClass))) {
                        prefClass = long.class;
                        if (!Intrinsics.areEqual(requestedClass, Reflection.getOrCreateKotlinClass(prefClass))) {
                            throw new ClassCastException();
                        }
                    }
                }
            }
            Object value;
            Number number;
            if (Intrinsics.areEqual(prefClass, booleanClass)) {
                value = sharedPrefs.getBoolean(key, (Boolean) (Object) defaultValue);
                number = (Integer) value;
            } else if (Intrinsics.areEqual(prefClass, String.class)) {
                value = sharedPrefs.getString(key, (String) (Object) defaultValue);
                number = (Integer) value;
            } else if (Intrinsics.areEqual(prefClass, int.class)) {
                // With the default 0, an unset preference yields SYSTEM.
                number = IntPreferenceAccessor.read(defaultValue, sharedPrefs, key);
            } else {
                if (Intrinsics.areEqual(prefClass, long.class)) {
                    value = LongPreferenceAccessor.read((Long) (Object) defaultValue, sharedPrefs, key);
                } else {
                    if (!Intrinsics.areEqual(prefClass, float.class)) {
                        if (Intrinsics.areEqual(prefClass, Set.class)) {
                            throw new Exception("Use getSetPref for Set<String>");
                        }
                        throw new ClassCastException();
                    }
                    value = FloatPreferenceAccessor.read((Float) (Object) defaultValue, sharedPrefs, key);
                }
                number = (Integer) value;
            }
            // The index is the enum position, not the code field: 0 gives SYSTEM, 1 FORCE_LIGHT, 2
            // FORCE_DARK. Any other stored number raises ArrayIndexOutOfBoundsException, which the
            // catch below rethrows.
            return values[number.intValue()];
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Theme choices whose code values -1, 1 and 2 are separate from the ordinal that readThemeMode
     * indexes by.
     */
    public enum ThemeMode {
        SYSTEM(-1),
        FORCE_LIGHT(1),
        FORCE_DARK(2);

        public final int code;

        ThemeMode(int code) {
            this.code = code;
        }
    }
}
