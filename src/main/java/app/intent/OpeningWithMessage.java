/*
 * Builds the opening-with message when invoked, inserting the held URI's string form into the
 * format string and looking the format up through the context kept at construction.
 */
package app.intent;

import android.content.Context;
import android.net.Uri;

import io.society.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class OpeningWithMessage extends Lambda implements Function0 {
    public final Context context;
    public final Uri uri;

    public OpeningWithMessage(Context context, Uri uri) {
        super(0);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public String invoke() {
        return this.context.getString(R.string.opening_with_arg, this.uri.toString());
    }
}
