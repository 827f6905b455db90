package ui.signet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The outcast dialog's confirm button: the user's removal runs in the listener's negative callback.
 */
public final class RevokeAction implements Function0<Unit> {
    public final SignetDialogs.DialogListener listener;

    public RevokeAction(SignetDialogs.DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Unit invoke() {
        listener.onNegative();
        return Unit.INSTANCE;
    }
}
