package app.splash;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class BadUrlProvider extends Lambda implements Function0 {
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
