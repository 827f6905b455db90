/*
 * Listens for conversation changes and endpoint connection events on the manager inherited from
 * MiviViaListener. Conversation changes go to the base handler first and are then only logged
 * here. Message additions are screened by conversation type, by an empty message list and by who
 * owns the first message. When a transient endpoint connects successfully, its idle transfers that
 * can be resumed get their next chunk requested. Registration adds this object as the manager's
 * event listener on top of the base listeners, and unregistration removes it, both only while the
 * manager is started.
 */
package app.mivivia;

import logging.Logger2;

import app.base.ListenerBuilderBase;
import app.dispatch.ConnectionRole;
import app.dispatch.EventListener;
import app.endpoint.EndpointID;
import app.endpoint.NodeSettings;
import app.listener.MiviViaListener;
import app.listener.MiviViaListenerArgs;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ProductArea;
import app.model2.ActionType;
import app.model2.ItemType;
import app.transfer.ChunkSourceType;
import app.transfer.MessageKey;
import app.transfer.TransferStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class ConversationListener extends MiviViaListener implements EventListener {

    /**
     * Shared builder whose base gets ConversationFactory.INSTANCE to construct listeners from
     * MiviViaListenerArgs.
     */
    public static final Builder FACTORY = new Builder();

    public ConversationListener(final MiviViaListenerArgs args) {
        super(args);
    }

    @Override
    public void onConversationChanged(final Conversation conversation, final ActionType changeType,
                                      final ItemType changeTarget,
                                      final List<MessageKey> list) {
        // The base handler runs before any filtering here, so the early returns below do not stop
        // it.
        super.onConversationChanged(conversation, changeType, changeTarget, list);

        // The log message is only built when Logger2.treeCount() is positive.
        if (Logger2.treeCount() > 0) {
            final ConversationId conversationId = conversation.getCreator();
            final String title = conversation.getTitle();
            Logger2.debug(null,
                    "conversationChanged: ID= " + conversationId + " Title= " + title +
                            " type= " + changeType + " target= " + changeTarget);
        }

        // Only add changes reach further checks; a null changeType makes this switch throw
        // NullPointerException.
        switch (changeType) {
            case add: {
                if (Logger2.treeCount() > 0) {
                    final ConversationId conversationId2 = conversation.getCreator();
                    // A null list is logged as null instead of calling size on it.
                    final Integer num = list == null ? null : Integer.valueOf(list.size());
                    Logger2.debug(null,
                            "conversationChanged: add conversation -> " + conversationId2
                                    + " messageIds= " + num);
                }

                // Only message targets are screened; other targets fall out of the switch.
                switch (changeTarget) {
                    case message:
                        final ProductArea conversationType = conversation.getType();
                        // only conversation types that are valid for notifications are handled
                        if (!isValidConversationType(conversationType)) {
                            if (Logger2.treeCount() > 0) {
                                Logger2.debug(null,
                                        "Conversation type: " + conversation.getType() +
                                                " is not a valid conversation type for notifications");
                            }
                            return;
                        }

                        // This check must stay ahead of list.get(0) below, which would throw on a
                        // null or empty list.
                        if (list == null || list.isEmpty()) {
                            if (Logger2.treeCount() > 0) {
                                Logger2.debug(null,
                                        "Got a Message Add but the messageIDs is null so we are filtering this out.");
                            }
                            return;
                        }

                        // messages that we own are filtered out
                        if (list.get(0).hasType(manager.getLocalIdentity())) {
                            if (Logger2.treeCount() > 0) {
                                Logger2.debug(null,
                                        "You are the owner of the first message of the message ids that are here so we are filtering these out for now.");
                            }
                            return;
                        }

                        // All checks passed; the method returns with no further work here.
                        break;
                }
            }
        }
    }

    @Override
    public void onConnected(final NodeSettings nodeSettings, final boolean success, final ConnectionRole connectionRole) {
        // Non-transient endpoints and failed connections are ignored.
        if (nodeSettings.isTransient() && success) {
            final Iterable<TransferStream> transfers = manager.getTransferStreams();
            final EndpointID endpointID = nodeSettings.identity.endpointId;
            // transfers belonging to the connected endpoint
            final ArrayList<TransferStream> endpointTransfers = new ArrayList<>();
            // Objects.equals lets a null endpoint ID match a transfer with a null owner instead of
            // throwing.
            for (TransferStream stream : transfers) {
                if (Objects.equals(endpointID, stream.getTransferInfo().owner)) {
                    endpointTransfers.add(stream);
                }
            }
            // only those without a root message, not forced remote and not random access
            final ArrayList<TransferStream> resumable = new ArrayList<>();
            for (TransferStream stream : endpointTransfers) {
                if (stream.getRootMessage() == null && !stream.getForceRemote()
                        && stream.getChunkSourceType() != ChunkSourceType.randomAccess) {
                    resumable.add(stream);
                }
            }
            // skip those already waiting for a chunk
            final ArrayList<TransferStream> idle = new ArrayList<>();
            // Streams still awaiting a chunk get no further request here.
            for (TransferStream stream : resumable) {
                if (!stream.getAwaitingChunk()) {
                    idle.add(stream);
                }
            }
            // All filtering is finished before any request, so requestNextChunk is never called
            // while the manager's transfers are being iterated; one debug line is logged per
            // resumed stream.
            for (TransferStream stream : idle) {
                if (Logger2.treeCount() > 0) {
                    Logger2.debug(null, "Resuming transfer from " + nodeSettings.identity.endpointId);
                }
                stream.requestNextChunk();
            }
        }
    }

    /**
     * Backlog updates arrive through the same event listener but need no action here.
     */
    @Override
    public void onBacklogChanged(final NodeSettings nodeSettings, final boolean b, final double v,
                                 final ConnectionRole connectionRole) {
        // nothing to do on backlog changes
    }

    @Override
    public void registerListeners() {
        super.registerListeners();
        // Registration with the manager only happens while it is started. Unregistration has the
        // same guard.
        // The base registers the conversation, endpoint and message listeners; this one adds the
        // engine's event listener (endpoint connections and backlogs: onBacklogChanged and the like).
        if (manager.isStarted()) {
            manager.addEventListener(this);
        }
    }

    @Override
    public void unregisterListeners() {
        super.unregisterListeners();
        // Same started guard as registration, applied after the base unregisters its own
        // listeners.
        if (manager.isStarted()) {
            manager.removeEventListener(this);
        }
    }

    /**
     * Builder handed to the base with the shared factory, so building yields ConversationListener
     * instances.
     */
    public static final class Builder extends ListenerBuilderBase {
        public Builder() {
            super(ConversationFactory.INSTANCE);
        }
    }
}
