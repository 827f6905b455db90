/*
 * Supplies a new DefaultRandomSource as the platform's RandomSource on every create call.
 */
package app.base;

import app.platform.PlatformBase;
import app.random.RandomSource;
import app.random.impl.DefaultRandomSource;

/**
 * A random number generator provider.
 */
public class StorageProvider extends PlatformBase {
    @Override
    public RandomSource create() {
        return new DefaultRandomSource();
    }
}
