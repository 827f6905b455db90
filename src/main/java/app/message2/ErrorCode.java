/*
 * Lists eleven named failure reasons for message and conversation operations.
 */
package app.message2;

public enum ErrorCode {
  messageWasOutcast,
  conversationWasOutcast,
  messageNotFound,
  conversationNotFound,
  failedToAddRootChunk,
  noRightToChangeMessage,
  wrongTypeOfConversation,
  noRightToChangeConversation,
  notConnected,
  failedToPublish,
  invalidParent
}
