/*
 * This waits one second, then zeroes the shared tap counter unless cancelled.
 */
package app.icons

import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

suspend fun flavorResetJob(flavorTapCounter: Ref.IntRef) {
    delay(1000L)
    flavorTapCounter.element = 0
}
