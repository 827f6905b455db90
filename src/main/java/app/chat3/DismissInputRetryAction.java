package app.chat3;

import kotlin.Unit;

import io.society.ui.conversation.normal.ChatFragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class DismissInputRetryAction extends Lambda implements Function0 {
    public final ChatFragment fragment;

    public DismissInputRetryAction(ChatFragment chatFragment) {
        super(0);
        this.fragment = chatFragment;
    }

    @Override
    public Object invoke() {
        ChatFragment chatFragment = this.fragment;
        int noId = ChatFragment.NO_ID;
        chatFragment.resetEditUI(false);
        return Unit.INSTANCE;
    }
}
