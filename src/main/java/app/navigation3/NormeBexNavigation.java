/*
 * Singleton holding a static callback that turns a boolean into a ContactFilterResult;
 * getNavigationAction asks it for the false outcome. normeBexFinishedCallback must be set before
 * that call, or an UninitializedPropertyAccessException is thrown. NormeBexNavigationFunction
 * falls back to this path when invoked with false.
 */
package app.navigation3;

import app.navigation.NavigationBase;

import kotlin.jvm.functions.Function1;

import app.navigation2.ContactFilterResult;

import kotlin.jvm.internal.Intrinsics;

public final class NormeBexNavigation extends NavigationBase {
    public static final NormeBexNavigation INSTANCE = new NormeBexNavigation();
    public static Function1<? super Boolean, ? extends ContactFilterResult> normeBexFinishedCallback;

    public NormeBexNavigation() {
        super(null, 1);
    }

    public final ContactFilterResult getNavigationAction() {
        Function1<? super Boolean, ? extends ContactFilterResult> function1 = normeBexFinishedCallback;
        if (function1 != null) {
            return function1.invoke(Boolean.FALSE);
        }
        Intrinsics.throwUninitializedPropertyAccessException("normeBexFinishedCallback");
        throw null;
    }
}
