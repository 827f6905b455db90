/*
 * Supplies the fixed text "Message null cant edit." as a zero-argument function, with one shared,
 * stateless INSTANCE.
 */
package app.post.coroutines;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EditNullMessageError extends Lambda implements Function0 {
    public static final EditNullMessageError INSTANCE = new EditNullMessageError();

    public EditNullMessageError() {
        super(0);
    }

    @Override
    public Object invoke() {
        return  "Message null cant edit.";
    }
}
