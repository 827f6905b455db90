/*
 * Holds one mutable static function from Boolean to ContactFilterResult, shared by whoever sets
 * and reads it.
 */
package app.filter;

import app.navigation2.ContactFilterResult;

import kotlin.jvm.functions.Function1;

public final class BooleanMapper {
    public static Function1<? super Boolean, ? extends ContactFilterResult> mapper;
}
