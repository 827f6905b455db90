package io.society.miviVia.android.sdk.customviews;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Same message for MiviViaEditText, read at call time: a limit of 30 gives "30 character limit
 * reached."
 */
public final class EditTextLimitMessage extends Lambda implements Function0 {
    public final MiviViaEditText editText;

    @Override
    public String invoke() {
        return (this.editText.limit + " character limit reached.");
    }

    public EditTextLimitMessage(MiviViaEditText editText) {
        super(0);
        this.editText = editText;
    }
}
