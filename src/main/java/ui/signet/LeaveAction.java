package ui.signet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The contacts-permission rationale's positive button: the listener's negative callback asks for the permission again.
 */
public final class LeaveAction implements Function0<Unit> {
    public final SignetDialogs.DialogListener listener;

    public LeaveAction(SignetDialogs.DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Unit invoke() {
        listener.onNegative();
        return Unit.INSTANCE;
    }
}
