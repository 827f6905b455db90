/*
 * Zero-argument function that returns the string given at construction on every call; the
 * device-name dialog uses it to carry its illegal-characters message.
 */
package app.icons;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ConstantStringSupplier extends Lambda<String> implements Function0<String> {
    public final String value;

    public ConstantStringSupplier(String str) {
        super(0);
        this.value = str;
    }

    @Override
    public final String invoke() {
        return this.value;
    }
}
