/*
 * Kotlin Function0 that, when invoked, formats the error_with_arg string resource with the
 * localized password string, resolving both through the fragment.
 */
package app.ui.dialog2;

import io.society.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Constructs the error message that names the password field.
 */
public final class PasswordErrorMessage extends Lambda implements Function0 {
    private final ZeroizationPasswordDialog fragment;

    @Override
    public Object invoke() {
        return fragment.getString( R.string.error_with_arg, fragment.getString( R.string.password ) );
    }

    public PasswordErrorMessage( final ZeroizationPasswordDialog fragment ) {
        // Arity 0 matches Function0's invoke, which takes no arguments.
        super( 0 );
        this.fragment = fragment;
    }
}
