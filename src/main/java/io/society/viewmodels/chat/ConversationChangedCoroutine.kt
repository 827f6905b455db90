/*
 * Handles a conversation change event, acting only on add actions and ignoring all other action
 * types. Added keys trigger a full message reload. Added messages first require KronosState to be
 * initialized. They then store the value of kronosClock.a() as the creator's current marker on
 * miviVia. Finally they pass the keys to AddAllMessagesCoroutine on the view model scope. Any
 * other add target is only logged.
 */
package io.society.viewmodels.chat

import app.chat.AddAllMessagesCoroutine
import app.intent.KronosState
import app.listener2.asyncCoroutineWithDefaults
import logging.Logger2
import app.messaging.Conversation
import app.model2.ActionType
import app.model2.ItemType
import app.transfer.MessageKey
import app.ui.AndroidUtils
import app.util.getViewModelScope

suspend fun ConversationChangedCoroutine(
    changeType: ActionType,
    changeTarget: ItemType,
    messages: List<MessageKey>?,
    model: ChatViewModel,
    conversation: Conversation
) {
    if (Logger2.logLevel() > 0)
        Logger2.log(
            "conversationChanged: ChangeTarget = " + changeTarget + " ChangeType = " + changeType
                    + " Conversation =  " + conversation.title + " with " + conversation.messageCount
                    + " messages messageIDs size = " + (messages?.size ?: -1) + " "
        )
    when (changeType) {
        ActionType.add -> {
            when (changeTarget) {
                ItemType.Keys -> model.reloadMessages()

                ItemType.message ->
                    if (messages != null) {
                        // Throws instead of proceeding when KronosState is uninitialized, so no
                        // marker is set and no messages are added.
                        if (!KronosState.initialized) {
                            throw IllegalStateException("Must call Kronos.initialize(application) before getting time")
                        }
                        val currentMarker = KronosState.kronosClock.a()
                        if (Logger2.logLevel() > 0) Logger2.log(
                            "Setting currentMarker to ${
                                AndroidUtils.formatTime(
                                    currentMarker
                                )
                            }"
                        )
                        model.miviVia.setCurrentMarker(conversation.creator, currentMarker)
                        if (Logger2.logLevel() > 0) Logger2.log("coroutine ConversationChanged Running On : ${Thread.currentThread().name}")
                        // The launched work is not awaited here, so this function's return does
                        // not mean the messages have been added.
                        getViewModelScope(model).asyncCoroutineWithDefaults {
                            AddAllMessagesCoroutine(
                                model,
                                messages
                            )
                        }
                    }

                else -> if (Logger2.logLevel() > 0) Logger2.log(
                    "conversationChanged: ChangeType Add not supported for [$changeTarget]"
                )
            }
        }

        else -> {}
    }
}
