package app.post.coroutines;

/**
 * Shared action that does nothing, for callbacks that must be supplied, such as a dialog button.
 */
public final class NoOpAction extends oh.j_2 implements nh.a_2 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    public NoOpAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        return bh.k_2.a;
    }
}
