package util;

import androidx.navigation.NavBackStackEntry;

import kotlin.Lazy;

/**
 * Reads the navigation graph's back stack entry out of the lazy that looks it up, for the
 * graph-scoped view model producers of the onboarding screens.
 */
public final class NavEntryHelper {
    private NavEntryHelper() {
    }

    public static NavBackStackEntry getBackStackEntry(Lazy<?> backStackEntry) {
        return (NavBackStackEntry) backStackEntry.getValue();
    }
}
