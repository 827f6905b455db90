/*
 * Navigation arguments that carry the tab position to open, read from a bundle with 0 as the
 * fallback. Equality, hash and text form all depend only on that position.
 */
package normebex;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import app.format.FormatUtils;
import app.permissions.BundleUtils;

public final class NormeBexTabFragmentArgs implements NavArgs {
    /**
     * The index of the tab to show. With the pager above, 0 is receive and 1 is send.
     */
    public final int tabPos;

    public NormeBexTabFragmentArgs() {
        this.tabPos = 0;
    }

    public NormeBexTabFragmentArgs(int i) {
        this.tabPos = i;
    }

    public static final NormeBexTabFragmentArgs fromBundle(Bundle bundle) {
        // When the key check fails, the position is 0, the same as the no-argument constructor. An
        // empty bundle therefore opens tab 0.
        int i = BundleUtils.containsKeyWithLoader(bundle, "bundle", NormeBexTabFragmentArgs.class, "tab_pos") ? bundle.getInt("tab_pos") : 0;
        return new NormeBexTabFragmentArgs(i);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NormeBexTabFragmentArgs)) {
            return false;
        }
        return this.tabPos == ((NormeBexTabFragmentArgs) other).tabPos;
    }

    public int hashCode() {
        return Integer.hashCode(this.tabPos);
    }

    public String toString() {
        return FormatUtils.concat("NormeBexTabFragmentArgs(tabPos=", this.tabPos, ")");
    }
}
