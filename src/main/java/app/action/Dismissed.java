/*
 * A singleton UI event that marks a dismissal; INSTANCE is the shared value.
 */
package app.action;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Dismissed extends UiEvent {

    public static final Dismissed INSTANCE = new Dismissed();

    public Dismissed() {
        super((DefaultConstructorMarker) null);
    }
}
