/*
 * Ignores its argument and always returns a comma. It holds no state, so the single shared
 * INSTANCE serves every caller.
 */
package app.interactors2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ListSeparatorFunction extends Lambda implements Function1 {
    public static final ListSeparatorFunction INSTANCE = new ListSeparatorFunction();

    public ListSeparatorFunction() {
        super(1);
    }

    @Override
    public Object invoke(Object nodeSettings) {
        return ",";
    }
}
