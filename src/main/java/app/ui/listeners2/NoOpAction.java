/*
 * No-argument Kotlin function that does nothing and returns Unit; the shared INSTANCE serves as
 * the cancel action in the create-password dialog.
 */
package app.ui.listeners2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction INSTANCE;

    public NoOpAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        return Unit.INSTANCE;
    }

    static {
        NoOpAction instance = new NoOpAction();
        INSTANCE = instance;
    }
}
