package app.action;

import kotlin.jvm.internal.f_2;

/**
 * Base of all UI events in this package; it holds no state itself.
 */
public abstract class UiEvent {
    public UiEvent(f_2 defaultConstructorMarker) {
    }

    public UiEvent() {
    }
}
