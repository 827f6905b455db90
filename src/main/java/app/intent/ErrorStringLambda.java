/*
 * Shared no-argument Kotlin function object whose invoke returns the resource id of the error
 * string, not its text.
 */
package app.intent;

import io.society.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ErrorStringLambda extends Lambda implements Function0 {
    public static final ErrorStringLambda INSTANCE = new ErrorStringLambda();

    public ErrorStringLambda() {
        super(0);
    }

    @Override
    public Integer invoke() {
        return R.string.error;
    }
}
