/*
 * Chooses the label by ConnectionRole ordinal, so the case numbers follow the order in which the
 * enum declares its values.
 */
package app.tunnel;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.dispatch.ConnectionRole;

import io.society.R;

/**
 * Maps {@link ConnectionRole} onto the user-facing {@link R} string
 * each role should display as.
 */
public final class TunnelLabels {

    @StringRes
    public static int labelResId(@NonNull ConnectionRole role) {
        int result;
        switch (role.ordinal()) {
            case 0: result = R.string.server; break;
            case 1: result = R.string.client; break;
            case 2: result = R.string.client_tunnel; break;
            case 3: result = R.string.server_tunnel; break;
            case 4: result = R.string.none; break;
            // An ordinal outside 0 to 4 throws NoWhenBranchMatchedException instead of returning a
            // label, so any added role needs its own case here.
            default: throw new kotlin.NoWhenBranchMatchedException();
        }
        return result;
    }
}
