/*
 * Wraps a fixed string in a no-argument Kotlin function; the chat toolbar's long press passes one
 * to the clipboard copy helper.
 */
package app.ui.listeners2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LongPressDescriptionProvider extends Lambda implements Function0 {
    public final String value;
    
    public LongPressDescriptionProvider(String value) {
        super(0);
        this.value = value;
    }
    
    @Override
    public Object invoke() {
        return this.value;
    }
}
