/*
 * A generic UI event that carries one value of type T, which may be null.
 */
package app.action;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ValueEvent<T> extends UiEvent {

    public final T value;

    public ValueEvent(T value) {
        super((DefaultConstructorMarker) null);
        this.value = value;
    }
}
