package app.paging

import android.os.SystemClock
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Lets a value through, then drops the values that follow it within [periodMillis], so a burst of
 * taps gives one event.
 */
fun <T> Flow<T>.throttle(periodMillis: Long): Flow<T> = flow {
    var lastEmitted = -1L
    collect { value ->
        val now = SystemClock.elapsedRealtime()
        if (lastEmitted < 0 || now - lastEmitted >= periodMillis) {
            lastEmitted = now
            emit(value)
        }
    }
}
