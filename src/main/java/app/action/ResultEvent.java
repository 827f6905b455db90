package app.action;

import kotlin.jvm.internal.f_2;

public final class ResultEvent extends UiEvent {

    /**
     * Stored as given; nothing here rejects a null result.
     */
    public final Outcome result;

    public ResultEvent(Outcome result) {
        super((f_2) null);
        this.result = result;
    }
}
