package app.normebex.continuations;

import coroutines.SuspendCall;

import kotlin.coroutines.Continuation;

import app.message2.Envelope;
import app.messaging.Conversation;
import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel;

/**
 * The block that NormeBexReceiveViewModel launches when a drop completes: runs doBigHack.
 */
public final class NormeBexBigHackContinuation extends SuspendCall {
    private final NormeBexReceiveViewModel model;
    private final Envelope rootChunk;
    private final Conversation conversation;

    public NormeBexBigHackContinuation(NormeBexReceiveViewModel model, Envelope rootChunk, Conversation conversation, Continuation<? super NormeBexBigHackContinuation> continuation) {
        super(continuation);
        this.model = model;
        this.rootChunk = rootChunk;
        this.conversation = conversation;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NormeBexBigHackContinuation(model, rootChunk, conversation, continuation);
    }

    @Override
    protected Object call() {
        return NormeBexBigHackContinuationKt.doBigHack(model, rootChunk, conversation, this);
    }
}
