/*
 * Resolves a ColorStateList for a resource id through a process-wide cache, keyed by the context's
 * Resources and Theme and then by id, and hands drawable loading to AppCompat's
 * ResourceManagerInternal. A lookup reuses a cached entry only when its stored configuration
 * equals the current one. Otherwise it reads the resource value into a per-thread TypedValue and
 * passes the XML parser to d_2.a for non-colour types. It caches any non-null result and otherwise
 * falls back to Resources.getColorStateList.
 */
package app.compat.res;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.ResourceManagerInternal;

import java.util.WeakHashMap;

import u0.d_2;
import u0.h_2;

@SuppressLint({"RestrictedAPI"})
public final class ResourcesCompat {

    public static ColorStateList loadColorStateList(final Context context, final int id) {
        // Ensures t0.a_2 is initialised before the resources are read
        Object contextCompatState = t0.a_2.a;
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        h_2.b_2 cacheKey = new h_2.b_2(resources, theme);
        ColorStateList inflated = null;
        ColorStateList stateList = null;
        // The cache map and its per-key arrays are shared across threads, so both the read here
        // and the store below run while holding h_2.c.
        synchronized (h_2.c) {
            SparseArray<h_2.a_2> entries = h_2.b.get(cacheKey);
            if (entries != null && entries.size() > 0) {
                h_2.a_2 entry = entries.get(id);
                if (entry != null) {
                    // A cached entry is only valid for the configuration it was created with
                    if (entry.b.equals(resources.getConfiguration())) {
                        stateList = entry.a;
                    } else {
                        // Removing the stale entry lets the lookup fall through, so a result is
                        // rebuilt and stored again for the new configuration.
                        entries.remove(id);
                    }
                }
            }
        }
        if (stateList == null) {
            // One TypedValue per thread is reused across calls, so only a thread's first lookup
            // allocates one.
            ThreadLocal<TypedValue> typedValues = h_2.a;
            TypedValue value = typedValues.get();
            if (value == null) {
                value = new TypedValue();
                typedValues.set(value);
            }
            // resolveRefs is true, so references are followed to the final value before its type
            // is checked.
            resources.getValue(id, value, true);
            int type = value.type;
            // Plain colour values are left to the framework; everything else is inflated from XML
            if (!(type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT)) {
                XmlResourceParser parser = resources.getXml(id);
                try {
                    inflated = d_2.a(resources, parser, theme);
                } catch (Exception e) {
                    Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e);
                } finally {
                    // The parser is closed even when d_2.a throws; inflated then stays null and
                    // the framework path below is taken.
                    parser.close();
                }
            }
            if (inflated != null) {
                synchronized (h_2.c) {
                    WeakHashMap<h_2.b_2, SparseArray<h_2.a_2>> cache = h_2.b;
                    SparseArray<h_2.a_2> entries = cache.get(cacheKey);
                    if (entries == null) {
                        entries = new SparseArray<>();
                        cache.put(cacheKey, entries);
                    }
                    // The entry records the configuration at store time; later lookups compare
                    // against it.
                    entries.append(id, new h_2.a_2(inflated, cacheKey.a.getConfiguration()));
                    stateList = inflated;
                }
            } else {
                // Reached for plain colour values and for a null or failed result; this result is
                // not cached here.
                stateList = resources.getColorStateList(id, theme);
            }
        }
        return stateList;
    }

    public static Drawable loadDrawable(Context context, int id) {
        Drawable drawable = ResourceManagerInternal.get().getDrawable(context, id);
        return drawable;
    }
}
