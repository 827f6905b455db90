package app.room

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume

class RoomTransactionRunnable(
    val continuation: CancellableContinuation<ContinuationInterceptor>,
    val transaction: Job
) : Runnable {

    // Hands this thread's interceptor to the waiting coroutine, then keeps the thread until the job completes
    override fun run() {
        runBlocking {

            // runBlocking always installs its own event loop interceptor, so this is never null.
            val continuationInterceptor = coroutineContext[ContinuationInterceptor]!!
            continuation.resume(continuationInterceptor)
            // Keeps this thread serving the captured interceptor until the transaction job
            // finishes.
            transaction.join()
        }
    }
}
