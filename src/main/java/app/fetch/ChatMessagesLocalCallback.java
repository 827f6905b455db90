/*
 * Completes a suspended fetch of chat message keys from a dispatch reply. When the reply arrives,
 * onConnected walks each record labelled "ChatMessagesLocal" in a batch with the same key, parses
 * each byte payload into a MessageKey, and resumes the stored continuation with the keys and a
 * version. If the send fails, onSendFailed resumes the same continuation with a failure wrapping a
 * NakException that names the conversation.
 */
package app.fetch;

import app.messaging.ConversationId;
import app.projection.ProjectionBatch;
import app.projection.ProjectionRecord;
import app.responses.FetchChatMessageIDsResponse;
import app.transfer.MessageKey;
import app.dispatch.Message;
import app.dispatch.PayloadCallback;
import app.ui.AppUtils;

import logging.Logger2;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatMessagesLocalCallback implements PayloadCallback {
    public final Continuation<FetchChatMessageIDsResponse> continuation;
    public final ConversationId request;

    public ChatMessagesLocalCallback(Continuation<? super FetchChatMessageIDsResponse> continuation, String name, ConversationId conversationId) {
        this.continuation = (Continuation<FetchChatMessageIDsResponse>) continuation;
        this.request = conversationId;
    }

    @Override // app.dispatch.PayloadCallback
    public void onConnected(Message message) {
        // These stay empty and null when the message is null or carries another batch key, so the
        // caller is still resumed, with an empty response.
        List results = new ArrayList();
        Long next = null;
        ProjectionBatch searchFilter;
        if (message != null && Intrinsics.areEqual((searchFilter = message.searchFilter).key, "ChatMessagesLocal")) {
            Iterable lookupResults = searchFilter.items;
            for (ProjectionRecord projectionRecord : (Iterable<ProjectionRecord>) lookupResults) {
                // Records with any other label are skipped even inside a matching batch.
                if (Intrinsics.areEqual(projectionRecord.label, "ChatMessagesLocal")) {
                    Map returnValues = projectionRecord.fieldsByType;
                    for (Map.Entry entry : (Set<Map.Entry>) returnValues.entrySet()) {
                        // Each map value is a list of byte arrays, each decoded with the platform
                        // default charset into one MessageKey; the map keys themselves are
                        // ignored.
                        for (byte[] bytes : (Iterable<byte[]>) (List) entry.getValue()) {
                            results.add(MessageKey.fromString(new String(bytes)));
                        }
                    }
                    // When several records match, the version of the last one is kept as next.
                    next = projectionRecord.version;
                }
            }
        }
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "Finished ChatMessagesLocal with " + results.size() + " results and next = " + next);
        }
        // Resumes with the collected keys and the next version; next stays null if no matching
        // record was seen.
        this.continuation.resumeWith(new FetchChatMessageIDsResponse(results, next));
    }

    @Override // app.dispatch.PayloadCallback
    public void onSendFailed() {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "nak: ");
        }
        // The message carries the conversation uuid, so one failed fetch can be told apart from
        // another.
        this.continuation.resumeWith(AppUtils.failure(new MiviViaRepository.NakException("fetchChatMessagesLocal(" + this.request.uuid + ')')));
    }
}
