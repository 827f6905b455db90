/*
 * A UI event that signals an error; its constructor takes a string.
 */
package app.action;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ErrorEvent extends UiEvent {

    public ErrorEvent(String str) {
        super((DefaultConstructorMarker) null);
    }
}
