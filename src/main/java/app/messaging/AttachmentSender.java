package app.messaging;

import app.dispatch.Message;
import app.dispatch.Transporter;
import app.endpoint.FederationID;
import app.message2.BodyPart;
import app.message2.ContentBuilder;
import app.message2.ContentItem;
import app.message2.Listener;
import app.transfer.ChunkRecord;
import app.transfer.MessageManager;

import java.util.List;
import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * Hands on the attachments of a new conversation, by kind:
 * kind 0, over its ContentItems once a host accepted the conversation: the chunks are kept as the
 * conversation's and each chunk record is sent to the host's federation, which receives the
 * attachments;
 * kind 1, over its ContentItems when the conversation stays with its members (a NormeBex drop):
 * the chunks are kept as the conversation's, so that the members fetch them from here;
 * kind 2, over the root chunk parts of a post whose publication failed: the listener hears of the
 * failure of each root chunk that one of the given attachments made.
 */
public final class AttachmentSender implements Consumer<Object> {
  public final int kind;
  public final FederationID host;
  public final ConversationId conversationId;
  public final List<ContentBuilder> attachments;
  public final Listener listener;

  public AttachmentSender(FederationID host, ConversationId conversationId, int kind) {
    this.kind = kind;
    this.host = host;
    this.conversationId = conversationId;
    this.attachments = null;
    this.listener = null;
  }

  public AttachmentSender(List<ContentBuilder> attachments, Listener listener) {
    this.kind = 2;
    this.host = null;
    this.conversationId = null;
    this.attachments = attachments;
    this.listener = listener;
  }

  @Override
  public void accept(Object item) {
    switch (kind) {
      case 0:
      case 1: {
        ContentItem content = (ContentItem) item;
        for (ChunkRecord chunk : content.chunks) {
          MessageManager.assignConversation(chunk.key, conversationId);
          if (kind == 0) {
            Transporter.Holder.INSTANCE.sendToFederation(host, Message.newPutMessage(chunk));
          }
        }
        ConversationManager.logger.log(Level.FINE, "Attachment {0} of {1} handed on", new Object[]{content.rootChunk.state, conversationId});
        return;
      }
      default: {
        BodyPart part = (BodyPart) item;
        for (ContentBuilder attachment : attachments) {
          if (part.getRootChunk().state.equals(attachment.properties)) {
            listener.onBegin(attachment.properties);
          }
        }
      }
    }
  }
}
