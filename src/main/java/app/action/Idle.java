/*
 * A singleton UI event for the idle state, shared through INSTANCE.
 */
package app.action;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Idle extends UiEvent {

    public static final Idle INSTANCE = new Idle();

    public Idle() {
        super((DefaultConstructorMarker) null);
    }
}
