/*
 * Coroutine body that ScanContract.handle launches to process a lookup result. Only a batch whose
 * key is the scan contract's endpoint lookup tag is processed. For each record it turns the signet
 * field's byte arrays into Signet objects and hands them to ScanContract.handleFoundContacts. An
 * empty batch, a record with no decodable signet, or an exception from handleFoundContacts calls
 * onLookupFailed and ends the work. create and invoke build a fresh instance with the same batch
 * and contract, following the suspend-lambda protocol.
 */
package io.society.contracts;

import app.endpoint.Signet;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import logging.Logger2;

import app.projection.FieldType;
import app.projection.ProjectionBatch;
import app.projection.ProjectionRecord;

@DebugMetadata(c = "io.society.contracts.ScanContract$handleLookupResult$2", f = "ScanContract.kt", l = {}, m = "invokeSuspend")
public final class LookupResultContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ProjectionBatch result;
    public final ScanContract scanContract;

    public LookupResultContinuation(ProjectionBatch result, ScanContract scanContract, Continuation<? super LookupResultContinuation> $completion) {
        super(2, (Continuation) $completion);
        this.result = result;
        this.scanContract = scanContract;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> $completion) {
        return (Continuation<Unit>) (Continuation) new LookupResultContinuation(result, scanContract, (Continuation) $completion);
    }

    @Override
    public Object invoke(Object scope, Object $completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) $completion;
        return new LookupResultContinuation(result, scanContract, continuation).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        // A failure passed into the resumption is rethrown before any work is done.
        ResultKt.throwOnFailure($result);
        ProjectionBatch result2 = this.result;
        // A batch with any other key returns without calling the contract at all.
        if (Intrinsics.areEqual(result2.key, "io.society.miviVia.android.core.contracts.ScanContract_END_POINT_LOOKUP_TAG")) {
            List<ProjectionRecord> precords = this.result.items;
            if (!precords.isEmpty()) {
                ScanContract scanContract = this.scanContract;
                // Records are handled in order, and any failure returns at once. For example, with
                // three records where the second has no valid signet, the first is handled,
                // onLookupFailed runs, and the third is never read.
                for (Object record : precords) {
                    Iterable fieldValue = ((ProjectionRecord) record).fieldsByType.get(FieldType.signet);
                    Intrinsics.checkNotNullExpressionValue(fieldValue, "result.getFieldValue(FieldType.signet)");
                    Signet signet;
                    ArrayList items = new ArrayList();
                    // Entries that fail to parse are dropped silently. A record with two entries,
                    // one of them malformed, still passes one Signet on.
                    for (Object element : (List) fieldValue) {
                        signet = null;
                        try {
                            signet = Signet.fromBytes(((byte[]) element));
                        } catch (Exception ignored) {
                        }
                        if (signet != null) {
                            items.add(signet);
                        }
                    }
                    if (items.isEmpty()) {
                        scanContract.onLookupFailed();
                        return Unit.INSTANCE;
                    }
                    // An exception from handleFoundContacts is logged when logging is on and then
                    // treated as a failed lookup.
                    try {
                        scanContract.handleFoundContacts(items);
                    } catch (Exception e) {
                        if (Logger2.getLogLevel() > 0) {
                            Logger2.logWithException(e, "handleLookupResult Exception but didn't have a localized message");
                        }
                        scanContract.onLookupFailed();
                        return Unit.INSTANCE;
                    }
                }
                return Unit.INSTANCE;
            }
            // A matching batch with no records counts as a failed lookup.
            this.scanContract.onLookupFailed();
        }

        return Unit.INSTANCE;
    }
}
