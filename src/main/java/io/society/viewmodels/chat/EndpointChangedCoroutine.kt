/*
 * Forwards added or updated endpoint settings to the chat view, but only when the endpoint's
 * federationId is among the interactor's participants. Other targets or action types are only
 * logged.
 */
package io.society.viewmodels.chat

import app.endpoint.NodeSettings
import logging.Logger2
import app.model2.ActionType
import app.model2.ItemType

suspend fun EndpointChangedCoroutine(
    changeTarget: ItemType,
    changeType: ActionType,
    model: ChatViewModel,
    endpoint: NodeSettings
) {

    when (changeTarget) {
        ItemType.endpoint -> when (changeType) {
            ActionType.add, ActionType.update ->
                if (endpoint.federationId in model.interactor.participants)
                    model.chatView?.updateEndpoint(endpoint)

            else -> if (Logger2.logLevel() > 0) Logger2.log("endpointChanged: Unsupported ChangeTarget = $changeTarget ChangeType = $changeType")
        }

        else -> if (Logger2.logLevel() > 0) Logger2.log("endpointChanged: Unsupported ChangeTarget = $changeTarget ChangeType = $changeType")
    }
}
