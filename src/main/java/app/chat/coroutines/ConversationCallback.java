/*
 * Callback that receives one ConversationId as the result of an operation.
 */
package app.chat.coroutines;

import app.messaging.ConversationId;

public interface ConversationCallback {
    void onResult(ConversationId conversationId);
}
