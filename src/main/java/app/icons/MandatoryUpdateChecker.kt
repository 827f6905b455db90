/*
 * Waits ten seconds, then synchronously broadcasts the mandatory-update intent inside the process
 * through LocalBroadcastManager, using the preference's context.
 */
package app.icons

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.Preference
import kotlinx.coroutines.delay
import logging.Logger2

class MandatoryUpdateChecker(
    private val preference: Preference,
) {

    suspend fun check() {
        delay(10000L)
        // Logs only when the logger level is above zero.
        Logger2.level.takeIf { l -> l > 0 }?.let { Logger2.log(null, "TESTING MANDATORY UPDATE!") }
        // sendBroadcastSync runs the registered receivers before it returns.
        LocalBroadcastManager.getInstance(preference.context)
            .sendBroadcastSync(Intent("io.society.OpenSocietyReceiver_MANDATORY_UDPATE_REQUIRED_ACTION"))
    }
}
