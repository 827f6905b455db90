package app.contracts;

import io.society.contracts.ChatActivityViewModel;

@hh.e_2(c = "io.society.contracts.ChatActivityViewModel$initFragment$1", f = "ChatActivityViewModel.kt", l = {}, m = "invokeSuspend")
public final class ChatActivityInitFragment extends hh.h_2 implements nh.p_2 {
    public final ChatActivityViewModel model;

    // One-shot task that shows the model's current conversation.
    public ChatActivityInitFragment(ChatActivityViewModel model, fh.d_2<? super ChatActivityInitFragment> continuation) {
        super(2, (fh.d_2) continuation);
        this.model = model;
    }

    @Override
    public final fh.d_2<bh.k_2> create(Object value, fh.d_2<?> completion) {
        // Each new instance keeps the same model and takes the new completion.
        return (fh.d_2<bh.k_2>) (fh.d_2) new ChatActivityInitFragment(this.model, (fh.d_2) completion);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        // Runs the body at once on a fresh copy and returns the unit value.
        ChatActivityInitFragment action = new ChatActivityInitFragment(this.model, (fh.d_2) continuation);
        action.invokeSuspend(bh.k_2.a);
        return bh.k_2.a;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        e7.e_2.G(result);
        // Reads the interactor's conversation when the task runs, not when it is created.
        this.model.view.showConversation(this.model.interactor.conversation);
        return bh.k_2.a;
    }
}
