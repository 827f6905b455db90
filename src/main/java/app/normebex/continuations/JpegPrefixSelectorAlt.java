/*
 * Singleton Kotlin function that behaves like JpegPrefixSelector: it casts its input to
 * NormeBexPayload and returns text taken from its uri.
 */
package app.normebex.continuations;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.model.NormeBexPayload;

public final class JpegPrefixSelectorAlt extends Lambda<Object> implements Function1<Object, Object> {
    public static final JpegPrefixSelectorAlt INSTANCE = new JpegPrefixSelectorAlt();

    public JpegPrefixSelectorAlt() {
        super(1);
    }

    // Splits the uri string at the encoded image/jpeg path segment
    @Override
    public Object invoke(Object o) {
        NormeBexPayload i = (NormeBexPayload) o;
        // Only the first occurrence splits, so a/image%2Fjpeg/b/image%2Fjpeg/c yields
        // b/image%2Fjpeg/c, and no match returns the full uri string.
        return kotlin.text.StringsKt.substringAfter(String.valueOf(i.uri), "image%2Fjpeg/", String.valueOf(i.uri));
    }
}
