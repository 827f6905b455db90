/*
 * Keeps one static, mutable callback from a Boolean to a ContactFilterResult.
 */
package app.common;

import app.navigation2.ContactFilterResult;

import kotlin.jvm.functions.Function1;

public final class ResultHolder {
    public static Function1<? super Boolean, ? extends ContactFilterResult> callback;
}
