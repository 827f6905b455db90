/*
 * Holds one static, mutable callback mapping a Boolean to a ContactFilterResult.
 */
package app.callbacks2;

import app.navigation2.ContactFilterResult;

import kotlin.jvm.functions.Function1;

public final class CallbackHolder {
    public static Function1<? super Boolean, ? extends ContactFilterResult> callback;
}
