/*
 * Applies a chosen icon id. It marks the icons as changed, resets the state to Empty and checks
 * login. Then, only if the own endpoint accepts the id, it applies the endpoint and pushes the id
 * to community and post conversations through ConversationUpdater.
 */
package app.icons

import app.endpoint.EndpointManager
import app.messaging.ConversationManager
import app.messaging.ConversationUpdater
import app.messaging.ProductArea
import io.society.ui.settings.PublicIconListViewModel

internal class PublicIconSetter(
    private val model: PublicIconListViewModel,
    private val iconId: Long,
) {
    suspend fun setPublicIcon() {
        model.iconsChanged = true
        // Emitting Empty makes the list observer ignore the state until a new one arrives.
        model.mutableState.emit(PublicIconsState.Empty.INSTANCE)
        PublicIconListViewModel.publicIconMap
        model.miviVia.checkLoggedIn()
        val endpoint = EndpointManager.self
        // Only propagate to conversations when the endpoint accepted the new value
        if (endpoint.setMaxAge(iconId)) {
            EndpointManager.applyEndpoint(endpoint)
            // The federation id is read after applyEndpoint, once per call, and is shared by both
            // loops.
            val federationId = EndpointManager.getMyFederationId()
            // Community conversations get 0 as the third argument and post conversations get 1,
            // with the same federation and icon ids.
            ConversationManager.getConversationsOfType(ProductArea.community).forEach(
                ConversationUpdater(
                    federationId,
                    iconId,
                    0,
                ),
            )
            ConversationManager.getConversationsOfType(ProductArea.post).forEach(
                ConversationUpdater(
                    federationId,
                    iconId,
                    1,
                ),
            )
        }
    }
}
