package camera

import app.conference.ConferenceCallHandler
import io.society.research.societycamera.conference.fragments.SocietyConferenceCameraPedroFragment
import kotlinx.coroutines.delay

/**
 * Posts the call's stats once a second on the view model's messageFlow, which StatsBindingCoroutine
 * shows in the stats text, for as long as the fragment's scope runs.
 */
class CameraStatsCoroutine(private val fragment: SocietyConferenceCameraPedroFragment) {

    suspend operator fun invoke() {
        while (true) {
            fragment.viewModel.messageChannel.emit(ConferenceCallHandler.CallStats())
            delay(1000L)
        }
    }
}
