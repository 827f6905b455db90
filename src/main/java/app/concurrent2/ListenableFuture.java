package app.concurrent2;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Listenable future interface
 *
 * @param <V> the result type
 */
public interface ListenableFuture<V> extends Future<V> {
    /**
     * Takes a task together with the executor it should run on.
     */
    void execute(Runnable r, Executor executor);
}
