/*
 * Supplies the fixed text "Clearing Cache" as a no-argument function, shared through one static
 * instance.
 */
package camera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CacheClearMessage extends Lambda implements Function0 {
    public static final CacheClearMessage message = new CacheClearMessage();

    public CacheClearMessage() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "Clearing Cache";
    }
}
