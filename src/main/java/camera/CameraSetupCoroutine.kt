package camera

import app.conference.ConferenceCallSetup
import io.society.research.societycamera.conference.fragments.SocietyConferenceCameraPedroFragment

/**
 * Sets the call up for the conference screen: ConferenceCallSetup registers the fragment's view model
 * with the conversation and its messages and creates the message that carries this side's packets.
 */
class CameraSetupCoroutine(private val fragment: SocietyConferenceCameraPedroFragment) {

    suspend operator fun invoke() {
        ConferenceCallSetup(fragment.viewModel).setUp()
    }
}
