/*
 * Supplies the fixed text shown when a photo capture fails, as a no-argument function shared
 * through one static instance.
 */
package camera;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CaptureErrorMessage extends Lambda implements Function0 {
    public static final CaptureErrorMessage message = new CaptureErrorMessage();

    public CaptureErrorMessage() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "There was an error capturing the image.";
    }
}
