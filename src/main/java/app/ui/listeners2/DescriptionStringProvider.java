/*
 * Wraps a fixed string in a no-argument Kotlin function that returns that string each time it is
 * invoked.
 */
package app.ui.listeners2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DescriptionStringProvider extends Lambda implements Function0 {
    public final String value;
    
    public DescriptionStringProvider(String value) {
        super(0);
        this.value = value;
    }
    
    @Override
    public Object invoke() {
        return this.value;
    }
}
