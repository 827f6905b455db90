/*
 * Builds the message text "Importing " followed by the URI's string form, only when invoked;
 * VaultActivity shows it after an import returns.
 */
package io.society.ui.conversation;

import android.net.Uri;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ImportUriMessage extends Lambda implements Function0 {
    public final Uri uri;

    public ImportUriMessage(Uri uri) {
        super(0);
        this.uri = uri;
    }

    @Override
    public Object invoke() {
        return "Importing " + uri;
    }
}
