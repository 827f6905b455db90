/*
 * Provides a helper that runs an action after a delay in a lifecycle coroutine scope.
 */
package app.tunnel

import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * If the scope is cancelled before the delay ends, the action never runs. A NullPointerException
 * from the action is logged only when a Timber tree is planted, and other exceptions are not
 * caught.
 */
fun LifecycleCoroutineScope.delayAnAction(delayMillis: Long = 200, action: () -> Unit) {
    launch {
        try {
            delay(delayMillis)
            action()
        } catch (e: NullPointerException) {
            if (Timber.treeCount > 0) {
                Timber.d(null as Throwable?, "Delayed action had a NullpointerException")
            }
        }
    }
}
