package app.icons

import app.listener2.delay
import kotlin.jvm.internal.Ref

/**
 * Zeroes the tap counter after one second; cancelling earlier leaves it unchanged.
 */
suspend fun easterEggResetJob(flavorTapCounter: Ref.IntRef) {
    delay(1000L)
    flavorTapCounter.element = 0
}
