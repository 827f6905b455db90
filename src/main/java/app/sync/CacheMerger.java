/*
 * Merges one keyed map entry at a time from an incoming snapshot into a DatabaseChanges batch,
 * comparing it with what a DatabaseState already holds. Each instance is fixed to one entry kind
 * by caseIndex. accept handles chunk byte ranges and message votes, and hands every other index to
 * acceptConversationEntry, which covers conversation requests, conversation votes, marker
 * statistics, outcasts and restores. Instances are meant to be passed to a map's forEach, so keys
 * and values arrive as Object and are cast per case; a key or value of the wrong type for the
 * chosen case throws ClassCastException. The state is only read, and only the target collections
 * are written.
 */
package app.sync;

import java.util.Objects;
import java.util.function.BiConsumer;

import app.message2.ChunkId;
import app.messaging.ConversationId;
import app.messaging.DeletionLog;
import app.model2.TrendTracker;
import app.transfer.ByteRange;
import app.transfer.MessageKey;

/**
 * Adds each entry that is missing from the given state, or newer than the entry in it, to the given changes.
 */
public final class CacheMerger implements BiConsumer {
    /**
     * Selects the entry kind: 0 and 1 are handled in accept, 2 to 5 in acceptConversationEntry,
     * and any other value, such as 6, falls to its restore default.
     */
    public final int caseIndex;
    public final DatabaseState source;
    public final DatabaseChanges target;

    @Override
    public final void accept(final Object object, final Object object2) {
        switch (this.caseIndex) {
            case 0: {
                final DatabaseState databaseState = this.source;
                final DatabaseChanges databaseChanges = this.target;
                final ChunkId chunkId = (ChunkId)object;
                final ByteRange byteRange = (ByteRange)object2;
                final ByteRange byteRange2 = databaseState.mediaMarkerJournal.entries.get(chunkId);
                // A chunk counts as newer only if its range ends strictly further; with a stored
                // end of 100, an incoming end of 100 is skipped and an end of 120 is copied.
                if (byteRange2 == null || byteRange.endOffset > byteRange2.endOffset) {
                    databaseChanges.mediaMarkers.put(chunkId, byteRange);
                }
                break;
            }
            case 1: {
                final DatabaseState databaseState2 = this.source;
                final DatabaseChanges databaseChanges2 = this.target;
                final MessageKey key = (MessageKey)object;
                final TrendTracker trendTracker = (TrendTracker)object2;
                final TrendTracker trendTracker2 = databaseState2.messageVoteJournal.get(key);
                // Votes compare by lastSeen, strictly, so an equal timestamp leaves the stored
                // tracker in place.
                if (trendTracker2 == null || trendTracker.lastSeen > trendTracker2.lastSeen) {
                    databaseChanges2.messageVotes.put(key, trendTracker);
                }
                break;
            }
            default: {
                // Indexes other than 0 and 1 are dispatched again on caseIndex there.
                this.acceptConversationEntry(object, object2);
                break;
            }
        }
    }

    private final void acceptConversationEntry(Object object, Object object2) {
        switch (this.caseIndex) {
            case 2: {
                final DatabaseState databaseState = this.source;
                final DatabaseChanges databaseChanges = this.target;
                final ConversationId conversationId = (ConversationId)object;
                final Long value = (Long)object2;
                // Conversations already present in the state map are skipped without looking at
                // the deletion journal.
                if (!databaseState.conversationStateMap.containsKey(conversationId)) {
                    final DeletionLog deletedConversationsJournal = databaseState.deletedConversationsJournal;
                    Objects.requireNonNull(deletedConversationsJournal);
                    boolean containsKey = false;
                    try {
                        // The deletion journal's map is read under the journal's own lock, and the
                        // finally block releases that lock even if the lookup throws.
                        deletedConversationsJournal.lock.lock();
                        containsKey = deletedConversationsJournal.entries.containsKey(conversationId);
                    }
                    finally {
                        deletedConversationsJournal.lock.unlock();
                    }
                    // Only a conversation that is neither known nor recorded as deleted is queued
                    // for request, so deleted conversations are not fetched again.
                    if (!containsKey) {
                        databaseChanges.conversationsToRequest.add(conversationId);
                    }
                    break;
                }
                break;
            }
            case 3: {
                final DatabaseState databaseState2 = this.source;
                final DatabaseChanges databaseChanges2 = this.target;
                final ConversationId conversationId2 = (ConversationId)object;
                final TrendTracker trendTracker = (TrendTracker)object2;
                final TrendTracker trendTracker2 = databaseState2.conversationVoteJournal.get(conversationId2);
                if (trendTracker2 == null || trendTracker.lastSeen > trendTracker2.lastSeen) {
                    databaseChanges2.conversationVotes.put(conversationId2, trendTracker);
                }
                break;
            }
            case 4: {
                final DatabaseState databaseState3 = this.source;
                final DatabaseChanges databaseChanges3 = this.target;
                final ConversationId conversationId3 = (ConversationId)object;
                final MarkerStats markerStats = (MarkerStats)object2;
                final MarkerStats markerStats2 = databaseState3.markerStats.get(conversationId3);
                // Stats are taken when there is no stored entry or when either incoming id passes
                // the stored lastId; with a stored lastId of 10, incoming (firstId 5, lastId 12)
                // and (firstId 11, lastId 9) are both copied, while (5, 10) is not.
                if (markerStats2 == null || markerStats.lastId > markerStats2.lastId || markerStats.firstId > markerStats2.lastId) {
                    databaseChanges3.conversationSettings.put(conversationId3, markerStats);
                    break;
                }
                break;
            }
            case 5: {
                final DatabaseState databaseState4 = this.source;
                final DatabaseChanges databaseChanges4 = this.target;
                final ConversationId conversationId4 = (ConversationId)object;
                final Long n = (Long)object2;
                // The outcast journal decides from the id and the incoming Long, and the pair is
                // recorded unchanged when it agrees.
                if (databaseState4.outcastForumJournal.shouldOutcast(conversationId4, n)) {
                    databaseChanges4.conversationsToOutcast.put(conversationId4, n);
                    break;
                }
                break;
            }
            // Every index not matched above, including 6 and negatives, is tested with the same
            // journal's shouldRestore.
            default: {
                final DatabaseState databaseState5 = this.source;
                final DatabaseChanges databaseChanges5 = this.target;
                final ConversationId conversationId5 = (ConversationId)object;
                final Long n2 = (Long)object2;
                if (databaseState5.outcastForumJournal.shouldRestore(conversationId5, n2)) {
                    databaseChanges5.conversationsToRestore.put(conversationId5, n2);
                    break;
                }
                break;
            }
        }
    }

    public CacheMerger(final DatabaseState source, final DatabaseChanges target, final int caseIndex) {
        this.caseIndex = caseIndex;
        // Every branch assigns the same two fields, so caseIndex changes only what accept does,
        // not how the instance is built.
        switch (caseIndex) {
            case 2: {
                this.source = source;
                this.target = target;
                break;
            }
            case 1: {
                this.source = source;
                this.target = target;
                break;
            }
            case 4: {
                this.source = source;
                this.target = target;
                break;
            }
            case 6: {
                this.source = source;
                this.target = target;
                break;
            }
            case 5: {
                this.source = source;
                this.target = target;
                break;
            }
            case 3: {
                this.source = source;
                this.target = target;
                break;
            }
            default: {
                this.source = source;
                this.target = target;
                break;
            }
        }
    }
}
