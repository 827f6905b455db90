/*
 * Completes a suspended conversation fetch from a dispatch reply. onConnected looks for the "Fetch
 * Conversation" batch key and record label, parses each byte payload as JSON into a Conversation,
 * and resumes the continuation with the result. onSendFailed resumes it with a failure wrapping a
 * NakException instead.
 */
package app.fetch;

import app.messaging.Conversation;
import app.projection.ProjectionBatch;
import app.projection.ProjectionRecord;
import app.dispatch.Message;
import app.dispatch.PayloadCallback;
import app.text.JsonObject;
import app.ui.AppUtils;

import logging.Logger2;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConversationFetchCallback implements PayloadCallback {
    public final Continuation<Conversation> continuation;

    public ConversationFetchCallback(Continuation<? super Conversation> continuation, String name) {
        this.continuation = (Continuation<Conversation>) continuation;
    }

    @Override // app.dispatch.PayloadCallback
    public void onConnected(Message message) {
        // This stays null unless a matching payload is found, so a null or non-matching message
        // resumes the caller with null rather than with a failure.
        Conversation conversation = null;
        if (message != null) {
            ProjectionBatch searchFilter = message.searchFilter;
            if (Intrinsics.areEqual(searchFilter.key, "Fetch Conversation")) {
                Iterable lookupResults = searchFilter.items;
                for (ProjectionRecord projectionRecord : (Iterable<ProjectionRecord>) lookupResults) {
                    if (Intrinsics.areEqual(projectionRecord.label, "Fetch Conversation")) {
                        Map returnValues = projectionRecord.fieldsByType;
                        for (Map.Entry entry : (Set<Map.Entry>) returnValues.entrySet()) {
                            for (byte[] bytes : (Iterable<byte[]>) (List) entry.getValue()) {
                                // Each payload overwrites the one before, so with several payloads
                                // only the last parsed Conversation is returned; bytes are decoded
                                // with the platform default charset.
                                conversation = Conversation.fromBundle(new JsonObject(new String(bytes)));
                            }
                        }
                    }
                }
            }
        }
        // A plain value counts as a successful result; only the failure path wraps its value with
        // AppUtils.failure.
        this.continuation.resumeWith(conversation);
    }

    @Override // app.dispatch.PayloadCallback
    public void onSendFailed() {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "nak: ");
        }
        this.continuation.resumeWith(AppUtils.failure(new MiviViaRepository.NakException("fetchConversationAsync")));
    }
}
