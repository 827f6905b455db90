package app.splash;

import nh.a_2;

import kotlin.jvm.internal.j_2;

public final class BadUrlProvider extends j_2 implements a_2 {
    /**
     * One shared stateless instance that always returns the same fixed text.
     */
    public static final BadUrlProvider INSTANCE = new BadUrlProvider();

    public BadUrlProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        return "BAD_URL";
    }
}
