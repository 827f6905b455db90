/*
 * Contract that a select instance offers its clauses for checking its state, registering and
 * resuming them, and failing or cleaning up.
 */
package app.coroutines.select;

import ci.a_2;
import ci.k_2;
import kotlin.coroutines.Continuation;
import coroutines.r0_2;

public interface SelectInstance<R> {
    boolean isSelected();

    Continuation<R> getContext();

    boolean isCancelled();

    Object tryRegister(k_2.c_2 clause);

    Object tryResume(a_2 desc);

    void resumeWithException(Throwable exception);

    void disposeOnCompletion(r0_2 handle);
}
