/*
 * A no-argument function that, each time it runs, returns the factory from the lifecycle manager's
 * dependencies, read at call time rather than stored.
 */
package app.listener;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LongProvider extends Lambda implements Function0 {
    public final AppLifecycleManager sdk;

    public LongProvider(final AppLifecycleManager sdk) {
        super(0);
        this.sdk = sdk;
    }

    @Override
    public final Object invoke() {
        return this.sdk.dependencies.factory;
    }
}
