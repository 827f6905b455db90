package io.society.miviVia.android.sdk.customviews;

import nh.a_2;

import kotlin.jvm.internal.j_2;

/**
 * Builds the limit toast text from the view's limit at call time: a limit of 50 gives "50
 * character limit reached."
 */
public final class AutoCompleteLimitMessage extends j_2 implements a_2 {
    public final SocietyAutoCompleteTextView view;

    @Override
    public String invoke() {
        return (this.view.limit + " character limit reached.");
    }

    public AutoCompleteLimitMessage(SocietyAutoCompleteTextView view) {
        super(0);
        this.view = view;
    }
}
