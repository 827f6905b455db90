/*
 * Builds the error text shown when the media limit is reached, inserting the media-limit string
 * into the error_with_arg format from the stored context each time it is invoked.
 */
package app.chat3;

import android.content.Context;

import io.society.R;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class MediaLimitMessage extends Lambda implements Function0 {
    public final Context context;

    public MediaLimitMessage(Context context2) {
        super(0);
        this.context = context2;
    }

    @Override
    public Object invoke() {
        Context context2 = this.context;
        return context2.getString(R.string.error_with_arg, new Object[]{context2.getString(R.string.conversation_media_limit_reached)});
    }
}
