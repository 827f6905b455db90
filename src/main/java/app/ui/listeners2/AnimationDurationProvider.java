/*
 * Supplies the fixed value 300 as a boxed Long through a no-argument Kotlin function; callers can
 * share the single INSTANCE.
 */
package app.ui.listeners2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AnimationDurationProvider extends Lambda implements Function0 {
    public static final AnimationDurationProvider INSTANCE = new AnimationDurationProvider();

    public AnimationDurationProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return 300L;
    }
}
