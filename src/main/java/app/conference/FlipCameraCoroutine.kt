package app.conference

import android.view.View
import java.util.Objects

/**
 * Private to this file; the view argument is never read.
 */
private suspend fun ConferenceCallHandlerViewModel.flipCameraCoroutine(view: View) {
    Objects.requireNonNull(this)
    throw NullPointerException()
}
