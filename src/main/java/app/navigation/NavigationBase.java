package app.navigation;

import app.navigation2.ContactFilterResult;
import kotlin.jvm.functions.Function1;

/**
 * A navigation flow. Each step of a flow is a function from "go on" (true) or "the flow ended
 * without going on" (false) to the instruction to carry out; starting a flow runs its first step
 * with true, and a flow that ends calls its finished callback with false.
 */
public abstract class NavigationBase {

    /** Kotlin's defaulted-constructor form, as the flows call it: nothing is passed. */
    public NavigationBase(Object defaulted, int mask) {
    }

    /** Starts the step: the instruction it gives for going on. */
    public ContactFilterResult navigate(Function1<? super Boolean, ?> step) {
        return (ContactFilterResult) step.invoke(Boolean.TRUE);
    }

    /** The instruction with which a screen starts the flow's step (the same as navigate). */
    public ContactFilterResult instructionFor(Function1<? super Boolean, ?> step) {
        return navigate(step);
    }
}
