/*
 * Builds the localized copied-to-clipboard message only when invoked, passing the text as the
 * format argument of the copied_text_to_clip_board_with_arg string resource.
 */
package app.intent;

import android.content.Context;

import io.society.R;

public final class ClipboardCopiedMessage extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final Context context;
    public final String text;

    public ClipboardCopiedMessage(Context context, String text) {
        super(0);
        this.context = context;
        this.text = text;
    }

    @Override
    public Object invoke() {
        return this.context.getString(R.string.copied_text_to_clip_board_with_arg, this.text);
    }
}
