/*
 * Sets the bundle's class loader to the given class's loader before the key check, so any
 * unparcelling during containsKey uses that loader.
 */
package app.permissions;

import android.os.Bundle;

public final class BundleUtils {
    public static boolean containsKeyWithLoader(Bundle bundle,
                                                String name,
                                                Class loader,
                                                String key) {
        bundle.setClassLoader(loader.getClassLoader());
        return bundle.containsKey(key);
    }
}
