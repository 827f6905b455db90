/*
 * A singleton UI event that marks a cancellation; INSTANCE is the shared value.
 */
package app.action;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Cancelled extends UiEvent {

    public static final Cancelled INSTANCE = new Cancelled();

    public Cancelled() {
        super((DefaultConstructorMarker) null);
    }
}
