/*
 * Maps a BodyPart to the string form of its headers. It holds no state, so the one shared INSTANCE
 * serves every caller; an argument that is not a BodyPart throws ClassCastException.
 */
package app.interactors2;

import app.message2.BodyPart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class BodyPartIdExtractor extends Lambda implements Function1 {
    public static final BodyPartIdExtractor INSTANCE = new BodyPartIdExtractor();

    public BodyPartIdExtractor() {
        super(1);
    }

    @Override
    public Object invoke(Object part) {
        String string = ((BodyPart) part).headers.toString();
        return string;
    }
}
