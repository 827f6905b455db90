package app.post.coroutines;

/**
 * Shared singleton; invoke always returns the same fixed message text.
 */
public final class EditNullMessageError extends oh.j_2 implements nh.a_2 {
    public static final EditNullMessageError INSTANCE = new EditNullMessageError();

    public EditNullMessageError() {
        super(0);
    }

    @Override
    public Object invoke() {
        return  "Message null cant edit.";
    }
}
