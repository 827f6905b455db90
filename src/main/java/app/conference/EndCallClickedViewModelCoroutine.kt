package app.conference

import android.view.View
import java.util.Objects

/**
 * The view argument is never read.
 */
suspend fun ConferenceCallHandlerViewModel.endCallClickedViewModelCoroutine(view: View) {
    Objects.requireNonNull(this)
    throw NullPointerException()
}
