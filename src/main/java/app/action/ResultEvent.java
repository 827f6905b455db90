/*
 * A UI event that wraps an Outcome, which may be Pending, Success or Failure.
 */
package app.action;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ResultEvent extends UiEvent {

    public final Outcome result;

    public ResultEvent(Outcome result) {
        super((DefaultConstructorMarker) null);
        this.result = result;
    }
}
