package app.icons

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Delay
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

// The developer panel's "test mandatory update" entry: after its wait, one local broadcast tells the
// app that an update is required.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class MandatoryUpdateCheckerTest {

    /** Runs everything at once and lets delays pass without waiting. */
    @OptIn(InternalCoroutinesApi::class)
    private object NoWait : CoroutineDispatcher(), Delay {
        val waited = mutableListOf<Long>()
        override fun dispatch(context: CoroutineContext, block: Runnable) = block.run()
        override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: CancellableContinuation<Unit>) {
            waited.add(timeMillis)
            continuation.resume(Unit)
        }
    }

    @Test
    fun broadcastsUpdateRequiredAfterTenSeconds() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val received = mutableListOf<String?>()
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                received.add(intent.action)
            }
        }, IntentFilter("io.society.OpenSocietyReceiver_MANDATORY_UDPATE_REQUIRED_ACTION"))

        runBlocking(NoWait) { MandatoryUpdateChecker(Preference(context)).check() }

        assertEquals(listOf(10000L), NoWait.waited)
        assertEquals(listOf<String?>("io.society.OpenSocietyReceiver_MANDATORY_UDPATE_REQUIRED_ACTION"), received)
    }
}
