/*
 * Predicate over one Character that returns true for everything except the plain space ' ', so
 * tabs and other whitespace pass; one shared INSTANCE is built in the static initializer.
 */
package io.society.ui.endpoint.creation.onboarding.viewmodels;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NonSpaceCharFilter extends Lambda implements Function1
{
    public static final NonSpaceCharFilter INSTANCE;

    static {
        NonSpaceCharFilter filter = new NonSpaceCharFilter();
        INSTANCE = filter;
    }

    public NonSpaceCharFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object character)
    {
        return ((Character) character).charValue() != ' ';
    }
}
