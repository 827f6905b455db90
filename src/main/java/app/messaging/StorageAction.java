package app.messaging;

import app.dispatch.EncryptedPayload;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.message2.BodyPart;
import app.message2.ChunkRef;
import app.text.JsonObject;
import app.transfer.MessageManager;
import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.logging.Level;

/**
 * The per-item steps ConversationManager hands to forEach: restore a stored publisher (a file of
 * the publisher directory), tell the listeners a participant federation changed, release the chunk
 * records of a dropped body part, purge the conversation of a deleted vault node, and recheck a
 * publisher's origin when that origin's subscription changed; purge a conversation (when this node
 * leaves its federation).
 */
public final class StorageAction implements Consumer<Object> {
  public static final StorageAction RESTORE_PUBLISHER = new StorageAction(0);
  public static final StorageAction SAVE_SEND_STATUS = new StorageAction(1);
  public static final StorageAction RELEASE_FILES = new StorageAction(2);
  public static final StorageAction ON_VAULT_DELETED = new StorageAction(3);
  public static final StorageAction UPDATE_TIMESTAMP = new StorageAction(4);
  public static final StorageAction PURGE_CONVERSATION = new StorageAction(5);

  public final int mode;

  public StorageAction(int mode) {
    this.mode = mode;
  }

  @Override
  public void accept(Object item) {
    switch (mode) {
      case 0:
        restorePublisher((Path) item);
        return;
      case 1:
        EndpointManager.notifyMembers((FederationID) item);
        return;
      case 2: {
        BodyPart part = (BodyPart) item;
        if (part.hasRootChunk()) {
          for (ChunkRef ref : part.getRootChunk().entries) {
            MessageManager.deleteMessage(ref.chunk);
          }
        }
        return;
      }
      case 3: {
        Node node = (Node) item;
        Conversation conversation = node.conversationId == null ? null : ConversationManager.getConversation(node.conversationId);
        if (conversation != null) {
          ConversationManager.purgeConversation(conversation);
        }
        return;
      }
      case 5: {
        Conversation conversation = ConversationManager.getConversation((ConversationId) item);
        if (conversation != null) {
          ConversationManager.purgeConversation(conversation);
        }
        return;
      }
      default: {
        ConversationPublisher publisher = (ConversationPublisher) item;
        publisher.originReachable = publisher.isOriginAlive();
        if (publisher.currentTransfer != null) {
          publisher.currentTransfer.setSuspended(!publisher.originReachable);
        }
      }
    }
  }

  /** Reads the publisher saved by ConversationManager.savePublisher and registers it again. */
  private static void restorePublisher(Path path) {
    try (BufferedReader in = Files.newBufferedReader(path)) {
      JsonObject json = EncryptedPayload.fromPacket(new JsonObject(in.readLine())).decrypt().bodyAsJson();
      EndpointID origin = json.has("d") ? EndpointID.parse(json.getString("d")) : null;
      ConversationPublisher publisher = new ConversationPublisher(Conversation.fromBundle(json.getObject("a")),
          EndpointID.parse(json.getString("b")), origin);
      ConversationManager.publishers.put(publisher.config.creator, publisher);
      if (origin != null) {
        ConversationManager.publishersByOwner.computeIfAbsent(origin, Factories.publisherListFactory).add(publisher);
      }
    } catch (IOException | RuntimeException e) {
      ConversationManager.logger.log(Level.WARNING, "Could not restore publisher " + path, e);
    }
  }
}
