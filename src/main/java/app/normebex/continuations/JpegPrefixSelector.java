/*
 * Singleton one-argument Kotlin function that casts its input to NormeBexPayload, so any other
 * input type throws ClassCastException.
 */
package app.normebex.continuations;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.model.NormeBexPayload;

public final class JpegPrefixSelector extends Lambda<Object> implements Function1<Object, Object> {
    public static final JpegPrefixSelector INSTANCE = new JpegPrefixSelector();

    public JpegPrefixSelector() {
        super(1);
    }

    // Splits the uri string at the encoded image/jpeg path segment
    @Override
    public Object invoke(Object o) {
        NormeBexPayload i = (NormeBexPayload) o;
        // For a uri string ending in image%2Fjpeg/42 the result is 42; when the segment is absent
        // the whole uri string comes back.
        return kotlin.text.StringsKt.substringAfter(String.valueOf(i.uri), "image%2Fjpeg/", String.valueOf(i.uri));
    }
}
