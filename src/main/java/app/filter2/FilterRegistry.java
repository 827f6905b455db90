/*
 * Static slot, null until assigned, for a boolean-to-ContactFilterResult function.
 */
package app.filter2;

import app.navigation2.ContactFilterResult;

import kotlin.jvm.functions.Function1;

public final class FilterRegistry {
    public static Function1<? super Boolean, ? extends ContactFilterResult> filter;
}
