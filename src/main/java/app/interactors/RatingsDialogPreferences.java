package app.interactors;

import app.interactors2.MiviViaInteractor2;

import io.society.R;

import java.util.Set;

import app.camera.capture.FloatPreferenceAccessor;
import app.camera.capture.IntPreferenceAccessor;
import app.camera.capture.LongPreferenceAccessor;
import app.intent.SharedPrefs;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

/**
 * Preference-backed state for the ratings dialog: how often it was shown, when it was first shown,
 * and when to show it.
 */
public final class RatingsDialogPreferences extends MiviViaInteractor2 {

    public final SharedPrefs prefs;
    public final long intervalMillis;

    /**
     * Mask bit 2 selects the default interval, 365.2425 days × 86,400,000 ms = 31,556,952,000 ms.
     */
    public RatingsDialogPreferences(SharedPrefs prefs, long intervalMillis, int i) {
        super(null, null, 3);
        // Defaults to one year in milliseconds.
        long interval = (i & 2) != 0 ? 31556952000L : intervalMillis;
        this.prefs = prefs;
        this.intervalMillis = interval;
    }

    /**
     * Returns how many times the dialog was shown, or 0 when unset. Integer and int map to the
     * same Kotlin class, so the int branch is the one taken.
     */
    public final int getShownRatingsCount() throws Exception {
        SharedPrefs prefs = this.prefs;
        Integer toReturn = 0;
        String key = prefs.context.getString(R.string.shown_ratings_dialog_key);
        Intrinsics.checkNotNullExpressionValue(key, "`access$context`.getString(keyId)");
        // Resolve the stored preference type from the requested value type.
        KClass clzA = Reflection.getOrCreateKotlinClass(Integer.class);
        Class<Boolean> booleanType = boolean.class;
        Class type;
        if (Intrinsics.areEqual(clzA, Reflection.getOrCreateKotlinClass(booleanType))) {
            type = booleanType;
        } else if (Intrinsics.areEqual(clzA, Reflection.getOrCreateKotlinClass(String.class))) {
            type = String.class;
        } else {
            type = int.class;
            if (!Intrinsics.areEqual(clzA, Reflection.getOrCreateKotlinClass(type))) {
                type = float.class;
                if (!Intrinsics.areEqual(clzA, Reflection.getOrCreateKotlinClass(type))) {
                    type = long.class;
                    if (!Intrinsics.areEqual(clzA, Reflection.getOrCreateKotlinClass(type))) {
                        throw new ClassCastException();
                    }
                }
            }
        }
        Object value;
        Number number;
        if (Intrinsics.areEqual(type, booleanType)) {
            value = prefs.getBoolean(key, (Boolean) (Object) toReturn);
            number = (Integer) value;
        } else if (Intrinsics.areEqual(type, String.class)) {
            value = prefs.getString(key, (String) (Object) toReturn);
            number = (Integer) value;
        } else if (Intrinsics.areEqual(type, int.class)) {
            number = IntPreferenceAccessor.get(toReturn, prefs, key);
        } else {
            if (Intrinsics.areEqual(type, long.class)) {
                value = LongPreferenceAccessor.get((Long) (Object) toReturn, prefs, key);
            } else {
                if (!Intrinsics.areEqual(type, float.class)) {
                    if (Intrinsics.areEqual(type, Set.class)) {
                        throw new Exception("Use getSetPref for Set<String>");
                    }
                    throw new ClassCastException();
                }
                value = FloatPreferenceAccessor.get((Float) (Object) toReturn, prefs, key);
            }
            number = (Integer) value;
        }
        return number.intValue();
    }

    /**
     * Returns the stored show-ratings time, or 0 when unset. Long and long map to the same Kotlin
     * class, so the long branch is the one taken.
     */
    public final long getShowRatingsTime() throws Exception {
        SharedPrefs prefs = this.prefs;
        Long toReturn = 0L;
        String key = prefs.context.getString(R.string.show_ratings_key);
        Intrinsics.checkNotNullExpressionValue(key, "`access$context`.getString(keyId)");
        // Resolve the stored preference type from the requested value type.
        KClass clzA = Reflection.getOrCreateKotlinClass(Long.class);
        Class<Boolean> booleanType = boolean.class;
        Class type;
        if (Intrinsics.areEqual(clzA, Reflection.getOrCreateKotlinClass(booleanType))) {
            type = booleanType;
        } else if (Intrinsics.areEqual(clzA, Reflection.getOrCreateKotlinClass(String.class))) {
            type = String.class;
        } else {
            type = int.class;
            if (!Intrinsics.areEqual(clzA, Reflection.getOrCreateKotlinClass(type))) {
                type = float.class;
                if (!Intrinsics.areEqual(clzA, Reflection.getOrCreateKotlinClass(type))) {
                    type = long.class;
                    if (!Intrinsics.areEqual(clzA, Reflection.getOrCreateKotlinClass(type))) {
                        throw new ClassCastException();
                    }
                }
            }
        }
        Object value;
        Number number;
        if (Intrinsics.areEqual(type, booleanType)) {
            value = prefs.getBoolean(key, (Boolean) (Object) toReturn);
            number = (Long) value;
        } else if (Intrinsics.areEqual(type, String.class)) {
            value = prefs.getString(key, (String) (Object) toReturn);
            number = (Long) value;
        } else if (Intrinsics.areEqual(type, int.class)) {
            value = IntPreferenceAccessor.get((Integer) (Object) toReturn, prefs, key);
            number = (Long) value;
        } else if (Intrinsics.areEqual(type, long.class)) {
            number = LongPreferenceAccessor.get(toReturn, prefs, key);
        } else {
            if (!Intrinsics.areEqual(type, float.class)) {
                if (Intrinsics.areEqual(type, Set.class)) {
                    throw new Exception("Use getSetPref for Set<String>");
                }
                throw new ClassCastException();
            }
            value = FloatPreferenceAccessor.get((Float) (Object) toReturn, prefs, key);
            number = (Long) value;
        }
        return number.longValue();
    }

    /**
     * Stores the time of the first shown ratings dialog once and increments the shown count.
     */
    public final void recordRatingsDialogShown() throws Exception {
        // The shown-count key doubles as a first-time marker. The initial time is written only
        // before any count exists, so later calls keep the first timestamp.
        if (!this.prefs.containsKey(
                R.string.shown_ratings_dialog_key)) {
            SharedPrefs prefs = this.prefs;
            Long toInsert = System.currentTimeMillis();
            String key = prefs.context.getString(R.string.initial_time_shown_ratings_dialog_key);
            Intrinsics.checkNotNullExpressionValue(key, "`access$context`.getString(keyId)");
            prefs.putValue(key, toInsert, false);
        }
        SharedPrefs prefs = this.prefs;
        // An absent count reads as 0, so the first call stores 1.
        Integer toInsert = getShownRatingsCount() + 1;
        String key = prefs.context.getString(R.string.shown_ratings_dialog_key);
        Intrinsics.checkNotNullExpressionValue(key, "`access$context`.getString(keyId)");
        prefs.putValue(key, toInsert, false);
    }
}
