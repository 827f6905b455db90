/*
 * Runs a recovery step chosen by its operation and target. For an add, when this endpoint's
 * federation id owns the profile conversation, it searches the jump gate conversation for a
 * message whose part header key equals this endpoint's id. If none is found, it posts a
 * StoredCredential carrying the key vault file's hash and a recovery code, then makes the recovery
 * directory. An update on a message target applies the item removal action to each file and makes
 * the recovery directory. Other combinations do nothing.
 */
package app.keystore;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;

import app.messaging.ActionConsumer;
import app.messaging.Conversation;
import app.messaging.ConversationManager;

import app.message2.BodyPart;
import app.message2.Message;

import app.model2.ActionType;
import app.model2.ItemType;

import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.PacketType;

import app.wire.OSAdapter;

import java.io.File;
import java.util.List;

/** Stores a credential for this endpoint when missing and prepares the recovery directory. */
    public final class RecoveryTask implements Runnable {
        public final SecurityManager owner;
        public final ActionType operation;
        public final Conversation profileStore;
        public final ItemType target;
        public final List files;

        public RecoveryTask(SecurityManager owner, ActionType operation,
                               Conversation profileStore, ItemType target, List files) {
            this.owner = owner;
            this.operation = operation;
            this.profileStore = profileStore;
            this.target = target;
            this.files = files;
        }

        @Override
        public final void run() {
            final SecurityManager owner = this.owner;
            final ActionType operation = this.operation;
            final Conversation profileStore = this.profileStore;
            final ItemType target = this.target;
            final List files = this.files;

            if (ActionType.add.equals(operation)) {
                // Non-owners only read the message list and return, so the recovery directory is
                // not created for them.
                if (!profileStore.isOwner(EndpointManager.getMyFederationId())) {
                    profileStore.getMessageList();
                    return;
                }

                Conversation candidate = ConversationManager.getOrCreateJumpGate();
                EndpointID selfId = EndpointManager.getSelfId();

                // look for a stored credential of this endpoint
                boolean usable = false;
                // Stops at the first match. Messages that cannot be recovered, or that have no
                // descriptor, are skipped rather than counted.
                for (MessageKey relation : candidate.getMessageKeys()) {
                    ChunkRecord data = MessageManager.recoverMessage(relation);
                    if (data == null) {
                        continue;
                    }
                    Message item = data.descriptor;
                    if (item == null) {
                        continue;
                    }
                    if (java.util.Objects.equals(item.getPartHeader().key, selfId)) {
                        usable = true;
                        break;
                    }
                }
                if (!usable) {
                    // Following the constructor order, the alias field gets the vault file hash
                    // and the digest field gets the recovery code.
                    StoredCredential storedCredential = new StoredCredential(selfId, owner.hashFile(owner.keyVaultFile), owner.computeRecoveryCode());
                    Message item = new Message(new BodyPart(storedCredential));
                    MessageManager.createMessage(
                            candidate.creator, item, PacketType.normal, true, null);
                    new File(OSAdapter.getDataDirectory(), "recovery").mkdirs();
                }
                // Runs whether or not a credential was just posted. mkdirs on an existing
                // directory simply returns false.
                new File(OSAdapter.getDataDirectory(), "recovery").mkdirs();
            } else if (ActionType.update.equals(operation) && ItemType.message.equals(target)) {
                files.forEach(ActionConsumer.ITEM_REMOVAL);
                new File(OSAdapter.getDataDirectory(), "recovery").mkdirs();
            }
        }
    }
