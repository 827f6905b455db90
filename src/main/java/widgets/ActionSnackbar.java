package widgets;

import android.app.Activity;

import com.google.android.material.snackbar.Snackbar;

import io.society.R;
import kotlin.jvm.functions.Function0;

/**
 * A snackbar over the activity's content with one action. It stays until dismissed; by default it
 * is the subscribe prompt.
 */
public final class ActionSnackbar {
    private final Snackbar snackbar;

    /** Bit 2 of mask: messageRes is the default (get subscribed); bit 4: actionRes is (subscribe). */
    public ActionSnackbar(Activity activity, int messageRes, int actionRes, Function0<?> action, int mask) {
        if ((mask & 2) != 0) messageRes = R.string.get_subscribed;
        if ((mask & 4) != 0) actionRes = R.string.subscribe;
        snackbar = Snackbar.make(activity.findViewById(android.R.id.content), messageRes, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(actionRes, v -> action.invoke());
    }

    public void show() {
        snackbar.show();
    }
}
