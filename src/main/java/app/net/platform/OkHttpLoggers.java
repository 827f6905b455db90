/*
 * Builds a map once, when the class loads, from OkHttp package and class names to short logger
 * names. It also holds a shared, thread-safe set of Logger instances. The map is copied from a
 * LinkedHashMap, so entries keep their insertion order.
 */
package app.net.platform;

import kotlin.collections.MapsKt;

import okhttp3.OkHttpClient;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.logging.Logger;

import okhttp3.internal.concurrent.TaskRunner;

import okhttp3.internal.http2.Http2;

public final class OkHttpLoggers {
    public static final OkHttpLoggers NONE = null;

    public static final CopyOnWriteArraySet<Logger> loggers = new CopyOnWriteArraySet<>();
    // Logger names for known OkHttp packages and classes
    public static final Map<String, String> platformNames;

    static {
        Map mutableMap = new LinkedHashMap();
        Package pkg = OkHttpClient.class.getPackage();

        String packageName;
        // getPackage can return null. In that case the package entry is left out and only the
        // three class-name entries remain.
        if (pkg != null)
            packageName = pkg.getName();
        else {
            packageName = null;
        }
        if (packageName != null) {
            mutableMap.put(packageName, "OkHttp");
        }

        mutableMap.put(OkHttpClient.class.getName(), "okhttp.OkHttpClient");
        mutableMap.put(Http2.class.getName(), "okhttp.Http2");
        mutableMap.put(TaskRunner.class.getName(), "okhttp.TaskRunner");
        platformNames = MapsKt.toMap(mutableMap);
    }
}
