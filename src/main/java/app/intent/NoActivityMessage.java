/*
 * Builds the missing-activity error text each time it is invoked, from the held context;
 * IntentLauncher hands it to ContextUtils.showMessage when no activity can open a URL.
 */
package app.intent;

import android.content.Context;

import io.society.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoActivityMessage extends Lambda implements Function0 {
    public final Context context;

    public NoActivityMessage(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public String invoke() {
        return this.context.getString(R.string.error_with_arg, this.context.getString(R.string.no_activity_for_intent));
    }
}
