/*
 * A singleton one-argument Kotlin function whose invoke casts its argument to BodyPart and returns
 * that part's type field, so any other input throws ClassCastException.
 */
package io.society.ui.normebex.viewmodels;

import app.message2.BodyPart;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

/** Maps a body part to its content type. */
public final class ContentTypeSelector extends Lambda implements Function1 {
    public static final ContentTypeSelector INSTANCE = new ContentTypeSelector();

    @Override
    public Object invoke(Object o) {
        return ((BodyPart) o).type;
    }

    public ContentTypeSelector() {
        super(1);
    }
}
