package app.chat3;

import bh.k_2;

import io.society.ui.conversation.normal.ChatFragment;

import nh.a_2;

import kotlin.jvm.internal.j_2;

public final class DismissInputRetryAction extends j_2 implements a_2 {
    public final ChatFragment fragment;

    public DismissInputRetryAction(ChatFragment chatFragment) {
        super(0);
        this.fragment = chatFragment;
    }

    @Override
    public Object invoke() {
        ChatFragment chatFragment = this.fragment;
        int noId = ChatFragment.NO_ID;
        chatFragment.resetEditUi(false);
        return k_2.a;
    }
}
