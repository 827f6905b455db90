/*
 * Waits for one chunk record change and completes a suspended message fetch with it. onChanged
 * ignores null records. Otherwise it unregisters this listener for the record's key from both the
 * client's node map and MessageManager. It then resumes the continuation with the record if its
 * key equals the target, or with a NakException failure if not. Deletions are ignored.
 */
package app.fetch;

import app.model2.ActionType;
import app.model2.ItemType;
import app.transfer.ChangeListener;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.ui.AppUtils;
import app.wire.OSAdapter;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

public final class MessageFetcher implements ChangeListener {
    public final MessageKey target;
    public final Continuation<ChunkRecord> continuation;

    public MessageFetcher(MessageKey messageKey, Continuation<? super ChunkRecord> continuation) {
        this.target = messageKey;
        this.continuation = (Continuation<ChunkRecord>) continuation;
    }

    @Override // app.transfer.ChangeListener
    public void onChanged(ChunkRecord chunkRecord, ActionType actionType, ItemType itemType) {
        if (chunkRecord == null) {
            return;
        }
        MessageKey messageKey = this.target;
        Continuation<ChunkRecord> continuation = this.continuation;
        OSAdapter adapter = MiviViaRepository.client;
        MessageKey key = chunkRecord.key;
        adapter.checkLoggedIn();
        // Unregistering happens before resuming, so the listener is detached whatever the outcome.
        adapter.nodeMap.remove(this, key);
        MessageManager.removeListener(this, key);
        // Keys are compared with equals; a change for a different key still ends the wait, but as
        // a failure naming the target's uuid.
        Object result = !Intrinsics.areEqual(chunkRecord.key, messageKey) ? AppUtils.failure(new MiviViaRepository.NakException("fetchMessageAsync(" + messageKey.uuid + ')')) : chunkRecord;
        continuation.resumeWith(result);
    }

    @Override // app.transfer.ChangeListener
    public void onDeleted(ChunkRecord chunkRecord, MessageKey messageKey, ItemType itemType) {
    }
}
