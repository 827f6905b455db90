package io.society.miviVia.android.sdk.customviews;

import nh.a_2;

import kotlin.jvm.internal.j_2;

/**
 * Same message for MiviViaEditText, read at call time: a limit of 30 gives "30 character limit
 * reached."
 */
public final class EditTextLimitMessage extends j_2 implements a_2 {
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
