/*
 * Keeps the suspended state of ChatFragment.isCloseToBottom: the step label, the last resumed
 * result and two saved ints. Resuming this object re-enters that function with itself as the
 * continuation.
 */
package app.chat3;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import io.society.ui.conversation.normal.ChatFragment;

@DebugMetadata(c = "io.society.ui.conversation.normal.ChatFragment", f = "ChatFragment.kt", l = 1164, m = "isCloseToTheBottom")
public final class IsCloseToBottomContinuation extends ContinuationImpl {
    public final ChatFragment fragment;
    public int label;
    public Object result;
    // Values kept across suspension points of ChatFragment.isCloseToBottom
    public int savedInt;
    public int savedInt2;

    public IsCloseToBottomContinuation(ChatFragment chatFragment, Continuation<? super IsCloseToBottomContinuation> continuation) {
        super((Continuation) continuation);
        this.fragment = chatFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label marks this object as already created, so isCloseToBottom
        // resumes from the stored step instead of allocating a new continuation.
        this.label |= Integer.MIN_VALUE;
        return ChatFragment.isCloseToBottom(this.fragment, (Continuation) this);
    }
}
