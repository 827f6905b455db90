/*
 * Kotlin Random backed by java.util.Random. A ThreadLocal creates one generator per thread on
 * first use, so threads don't share a generator.
 */
package app.random;

import java.util.Random;

import kotlin.random.AbstractPlatformRandom;

public final class RandomProvider extends AbstractPlatformRandom {
    public final RandomProvider.RandomThreadLocal randomStore = new RandomProvider.RandomThreadLocal();

    @Override
    public Random getImpl() {
        Object current = this.randomStore.get();
        return (Random) current;
    }

    public static final class RandomThreadLocal extends ThreadLocal<Random> {
        @Override
        protected Random initialValue() {
            return new Random();
        }
    }
}
