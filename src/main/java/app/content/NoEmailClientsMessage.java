/*
 * Produces the localized message saying no email clients are installed, read from the captured
 * context each time this no-argument function is invoked.
 */
package app.content;

import android.content.Context;

import io.society.R;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class NoEmailClientsMessage extends Lambda<String> implements Function0<String> {
    public final Context $context;

    public NoEmailClientsMessage(Context context) {
        super(0);
        this.$context = context;
    }

    @Override
    public String invoke() {
        return this.$context.getString(R.string.no_email_clients_installed);
    }
}
