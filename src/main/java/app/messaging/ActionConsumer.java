/*
 * Runs one of six cleanup or recovery actions on a single key, chosen by the integer fixed at
 * construction. The shared constants cover the numbers 0 to 5. accept casts the key to the type
 * its branch expects, so a key of any other type fails with ClassCastException. Case 0 registers
 * conversation files found on disk and deletes those whose names cannot be parsed.
 */
package app.messaging;

import io.netty.channel.ChannelFuture;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.message2.ChunkRef;
import app.transfer.MessageKey;
import app.transfer.MessageManager;

import java.io.File;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.logging.Level;

public final class ActionConsumer implements Consumer {
    /**
     * Shared instances with no mutable state. Each constant's number picks the matching case in
     * accept, and ITEM_REMOVAL (5) falls to the default branch.
     */
    public static final ActionConsumer FILE_CLEANUP = new ActionConsumer(0);
    public static final ActionConsumer CONVERSATION_CLEANUP = new ActionConsumer(1);
    public static final ActionConsumer FLOW_CLEANUP = new ActionConsumer(2);
    public static final ActionConsumer TRANSFER_CLEANUP = new ActionConsumer(3);
    public static final ActionConsumer CHANNEL_CLOSE = new ActionConsumer(4);
    public static final ActionConsumer ITEM_REMOVAL = new ActionConsumer(5);

    // Selects which action accept performs.
    public final int type;

    public ActionConsumer(int type) {
        this.type = type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(Object key) {
        ConversationId conversationId;

        switch (type) {
            case 1:
                ConversationManager.purgeStrayPost((Conversation) key);
                break;

            case 2:
                // The endpoint lookup can miss, so metadata is refreshed only for endpoints that
                // are still known.
                final NodeSettings endpoint = EndpointManager.getEndpoint((EndpointID) key);

                if (endpoint != null) {
                    EndpointManager.updateMetaData(endpoint);
                }
                break;

            case 3:
                MessageManager.discardMessage(((ChunkRef) key).chunk);
                break;

            case 4:
                ((ChannelFuture) key).channel().close();
                break;

            // Handles 5 and any other number without its own case. Placing it before case 0 does
            // not change which case matches.
            default:
                MessageManager.recoverMessage((MessageKey) key);
                break;

            case 0:
                final Path file = (Path) key;
                final File fileReference = (file).toFile();
                final String name = fileReference.getName();

                // Metadata side files are not conversations
                if (!(name.equals(".DS_Store") || name.endsWith("-MetaData"))) {
                    // A file whose name cannot build a ConversationId is treated as damaged: its
                    // files are deleted and the failure is logged, so the scan goes on with the
                    // next path.
                    try {
                        conversationId = new ConversationId(fileReference);
                        ConversationManager.conversationIds.add(conversationId);
                    }
                    catch (Exception exc) {
                        ConversationManager.deleteConversationFiles(fileReference);

                        ConversationManager.logger.log(Level.WARNING, "Cleaning up file {0} because {1}", new Object[]{fileReference, exc});
                    }
                }
                break;
        }
    }
}
