package app.coroutines.select;

import fh.d_2;
import nh.p_2;

/**
 * Lets a type act as a select clause by attaching one clause to a select instance.
 */
public interface SelectRegistrar<Q> {
    <R> void registerClause(
            SelectInstance<? super R> selectInstance,
            p_2<? super Q, ? super d_2<? super R>, ? extends Object> clauseObject
    );
}
