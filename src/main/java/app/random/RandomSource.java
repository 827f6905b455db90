/*
 * Abstract int source with a shared, serializable default whose nextInt forwards to the Kotlin
 * platform default random.
 */
package app.random;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RandomSource {
    public abstract int nextInt();

    public static final class DefaultRandom extends RandomSource implements Serializable {
        public DefaultRandom(DefaultConstructorMarker marker) {
        }

        @Override
        public int nextInt() {
            // DELEGATE is read at call time, so building DEFAULT before DELEGATE during class
            // initialization does no harm.
            return RandomSource.DELEGATE.nextInt();
        }
    }

    public static final DefaultRandom DEFAULT = new DefaultRandom(null);
    public static final kotlin.random.Random DELEGATE = kotlin.internal.PlatformImplementationsKt.IMPLEMENTATIONS.defaultPlatformRandom();
}
