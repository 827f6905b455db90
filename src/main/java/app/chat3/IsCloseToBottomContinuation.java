package app.chat3;

import fh.d_2;

import hh.c_2;
import hh.e_2;

import io.society.ui.conversation.normal.ChatFragment;

@e_2(c = "io.society.ui.conversation.normal.ChatFragment", f = "ChatFragment.kt", l = 1164, m = "isCloseToTheBottom")
public final class IsCloseToBottomContinuation extends c_2 {
    public final ChatFragment fragment;
    public int label;
    public Object result;
    // Values kept across suspension points of ChatFragment.isCloseToBottom
    public int savedInt;
    public int savedInt2;

    public IsCloseToBottomContinuation(ChatFragment chatFragment, d_2<? super IsCloseToBottomContinuation> continuation) {
        super((d_2) continuation);
        this.fragment = chatFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumed call, so the same object is reused.
        this.label |= Integer.MIN_VALUE;
        return ChatFragment.isCloseToBottom(this.fragment, this);
    }
}
