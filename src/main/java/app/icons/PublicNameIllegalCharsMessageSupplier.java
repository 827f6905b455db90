/*
 * Zero-argument function returning the fixed string it was built with; the public-name dialog
 * passes it the capitalized illegal-characters message.
 */
package app.icons;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class PublicNameIllegalCharsMessageSupplier extends Lambda<String> implements Function0<String> {
    public final String value;

    public PublicNameIllegalCharsMessageSupplier(String str) {
        super(0);
        this.value = str;
    }

    @Override
    public final String invoke() {
        return this.value;
    }
}
