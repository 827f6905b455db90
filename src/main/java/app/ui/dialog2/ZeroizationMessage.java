/*
 * Kotlin Function0 that returns the invalid_input string resource, fetched from the
 * ZeroizationIntentService each time invoke runs.
 */
package app.ui.dialog2;

import io.society.R;
import io.society.miviVia.android.sdk.zeroization.ZeroizationIntentService;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Constructs the message for an invalid input.
 */
public final class ZeroizationMessage extends Lambda implements Function0 {
    private final ZeroizationIntentService service;

    @Override
    public Object invoke() {
        return service.getString( R.string.invalid_input );
    }

    public ZeroizationMessage( final ZeroizationIntentService service ) {
        // Arity 0 matches Function0's invoke, which takes no arguments.
        super( 0 );
        this.service = service;
    }
}
