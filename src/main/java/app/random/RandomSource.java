package app.random;

import java.io.Serializable;

import kotlin.jvm.internal.f_2;

public abstract class RandomSource {
    public abstract int nextInt();

    public static final class DefaultRandom extends RandomSource implements Serializable {
        public DefaultRandom(f_2 marker) {
        }

        @Override
        public int nextInt() {
            // Reads DELEGATE at call time, not at construction.
            return RandomSource.DELEGATE.nextInt();
        }
    }

    /**
     * Initialized before DELEGATE, which works because the constructor never reads it.
     */
    public static final DefaultRandom DEFAULT = new DefaultRandom(null);
    public static final RandomSource DELEGATE = ih.b_2.a.b();
}
