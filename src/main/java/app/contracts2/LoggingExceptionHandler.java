/*
 * Coroutine exception handler that only prints the stack trace of an uncaught coroutine exception.
 * It must be built with CoroutineExceptionHandler.Key so that a coroutine context can find it.
 */
package app.contracts2;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class LoggingExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public LoggingExceptionHandler(CoroutineExceptionHandler.Key key) {
        super(key);
    }

    @Override
    public void handleException(CoroutineContext coroutineContext, Throwable th) {
        th.printStackTrace();
    }
}
