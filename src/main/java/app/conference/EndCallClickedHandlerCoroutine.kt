/*
 * Forwards the clicked view into the handler's inputChannel, suspending until emit returns.
 */
package app.conference

import android.view.View

internal suspend fun ConferenceCallHandler.endCallClickedHandlerCoroutine(view: View) {
    inputChannel.emit(view)
}
