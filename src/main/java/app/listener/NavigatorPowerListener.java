/*
 * Reacts to a charging-state result. It records the value as the lifecycle manager's started flag,
 * then asks the navigator contract to decide a policy from the charging state and the manager's
 * active state.
 */
package app.listener;

import app.contracts2.NavigatorContract;
import app.intent.BooleanCallback;

import kotlin.jvm.internal.Intrinsics;

public final class NavigatorPowerListener implements BooleanCallback {
    public final AppLifecycleManager sdk;

    @Override
    public void onResult(final boolean isCharging) {
        sdk.setStarted(isCharging);
        final NavigatorContract scheduler = sdk.getNavigatorContract();
        // When there is no contract, this throws after setStarted has already run, so the started
        // flag changes even though no policy is decided.
        if (scheduler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navigatorContract");
            throw null;
        }
        scheduler.decidePolicy(isCharging, sdk.getActive());
    }

    public NavigatorPowerListener(final AppLifecycleManager sdk) {
        super();
        this.sdk = sdk;
    }
}
