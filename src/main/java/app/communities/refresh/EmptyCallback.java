/*
 * Does nothing and returns Unit. The shared INSTANCE fills a dialog button's callback slot where
 * no action is wanted, as in CrimeReportDialogShower.
 */
package app.communities.refresh;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmptyCallback extends Lambda<Unit> implements Function0<Unit> {
    public static final EmptyCallback INSTANCE = new EmptyCallback();

    public EmptyCallback() {
        super(0);
    }

    @Override
    public final Unit invoke() {
        return Unit.INSTANCE;
    }
}
