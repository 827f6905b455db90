/*
 * Base type of the UI events in this package; both constructors do nothing.
 */
package app.action;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class UiEvent {
    public UiEvent(DefaultConstructorMarker defaultConstructorMarker) {
    }

    public UiEvent() {
    }
}
