package ui.signet;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The contacts-permission rationale's negative button: the listener's confirm callback leaves the screen.
 */
public final class ConfirmAction2 implements Function0<Unit> {
    public final SignetDialogs.DialogListener listener;

    public ConfirmAction2(SignetDialogs.DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public Unit invoke() {
        listener.onConfirm();
        return Unit.INSTANCE;
    }
}
