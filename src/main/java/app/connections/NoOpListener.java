/*
 * Implements all three SignetDialogs callbacks with no effect; onDismiss only runs a null check on
 * itself, which always passes.
 */
package app.connections;

import kotlin.jvm.internal.Intrinsics;
import ui.signet.SignetDialogs;

/**
 * Dialog listener that does nothing.
 */
public final class NoOpListener implements SignetDialogs.DialogListener
{
    @Override
    public void onDismiss()
    {
        Intrinsics.checkNotNullParameter(this, "this");
    }

    @Override
    public void onNegative(){}

    @Override
    public void onConfirm(){}
}
