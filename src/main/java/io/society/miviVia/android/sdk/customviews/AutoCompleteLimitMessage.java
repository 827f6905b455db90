/*
 * Builds the toast text for SocietyAutoCompleteTextView and reads limit at call time: a limit of
 * 30 gives "30 character limit reached."
 */
package io.society.miviVia.android.sdk.customviews;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class AutoCompleteLimitMessage extends Lambda implements Function0 {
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
