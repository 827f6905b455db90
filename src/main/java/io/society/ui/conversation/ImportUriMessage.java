package io.society.ui.conversation;

import android.net.Uri;

import nh.a_2;

import kotlin.jvm.internal.j_2;

/**
 * Text for the import notice, built only when invoked.
 */
public final class ImportUriMessage extends j_2 implements a_2 {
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
