package app.random;

import java.util.Random;

import app.random.a_2;

public final class RandomProvider extends a_2 {
    /**
     * Gives one Random per thread, so threads never share an instance.
     */
    public final RandomProvider.RandomThreadLocal randomStore = new RandomProvider.RandomThreadLocal();

    @Override
    public Random b() {
        // Created lazily on each thread's first call.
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
