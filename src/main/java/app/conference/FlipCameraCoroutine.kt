package app.conference

import android.view.View
import java.util.Objects

/**
 * The view argument is never read.
 */
suspend fun ConferenceCallHandlerViewModel.flipCameraCoroutine(view: View) {
    Objects.requireNonNull(this)
    throw NullPointerException()
}
