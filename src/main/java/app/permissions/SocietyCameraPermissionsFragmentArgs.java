/*
 * Navigation argument holder for one int, defaultPermLens, read from a bundle under the key
 * default_perm_lens. When the key is absent, both fromBundle and the no-argument constructor use
 * 1. Equality, hashing and toString depend on that field alone.
 */
package app.permissions;

import android.os.Bundle;

import androidx.navigation.NavArgs;

public final class SocietyCameraPermissionsFragmentArgs implements NavArgs {
    public final int defaultPermLens;

    public SocietyCameraPermissionsFragmentArgs() {
        defaultPermLens = 1;
    }

    public static final SocietyCameraPermissionsFragmentArgs fromBundle(
            Bundle bundle) {
        int value = 1;
        // The bundle's class loader is set to this class's loader before the key check. If the key
        // holds a non-int value, getInt returns 0 rather than the default of 1.
        if (BundleUtils.containsKeyWithLoader(bundle, "bundle",
                SocietyCameraPermissionsFragmentArgs.class,
                "default_perm_lens")) {
            value = bundle.getInt("default_perm_lens");
        }
        return new SocietyCameraPermissionsFragmentArgs(value);
    }

    public SocietyCameraPermissionsFragmentArgs(int defaultPermLens) {
        this.defaultPermLens = defaultPermLens;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof SocietyCameraPermissionsFragmentArgs)) {
            return false;
        } else {
            SocietyCameraPermissionsFragmentArgs args =
                    (SocietyCameraPermissionsFragmentArgs) other;
            return defaultPermLens == args.defaultPermLens;
        }
    }

    @Override
    public int hashCode() {
        return Integer.hashCode(defaultPermLens);
    }

    @Override
    public String toString() {
        return "SocietyCameraPermissionsFragmentArgs(defaultPermLens="
                + defaultPermLens + ")";
    }
}
