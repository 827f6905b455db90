/*
 * Contract for a source of values of type Q that registers a suspending clause function with a
 * given select instance.
 */
package app.coroutines.select;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

public interface SelectRegistrar<Q> {
    <R> void registerClause(
            SelectInstance<? super R> selectInstance,
            Function2<? super Q, ? super Continuation<? super R>, ? extends Object> clauseObject
    );
}
