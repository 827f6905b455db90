package app.reply;

import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.ui.AppUtils;
import app.wire.OSAdapter;

import io.society.ui.communities.post.viewmodels.ReplyListViewModel;

import nh.p_2;

/**
 * Coroutine body that records the reply as an outcast message through MessageManager.
 */
@hh.e_2(
		c = "io.society.ui.communities.post.viewmodels.ReplyListViewModel$outcastReply$1",
		f = "ReplyListViewModel.kt",
		l = {},
		m = "invokeSuspend")
public final class OutcastReplyCoroutine extends hh.h_2 implements p_2 {
	public final MessageKey reply;
	public final ReplyListViewModel viewModel;

	@Override public final Object invokeSuspend(Object coroutine){
		MessageKey messageKey;
		ReplyListViewModel viewModel2;
		AppUtils.throwIfFailure(coroutine);
		viewModel2 = this.viewModel;
		messageKey = this.reply;
		OSAdapter oSAdapter = viewModel2.osAdapter;
		// The adapter is used here only for the login check, which must come before the static
		// MessageManager call.
		oSAdapter.checkLoggedIn();
		MessageManager.addOutcastMessage(messageKey, true);
		return bh.k_2.a;
	}

	// Builds a fresh instance through create and runs its body at once with bh.k_2.a as input.
	@Override public Object invoke(Object coroutineScope, Object continuation){
		final Object scope=(Object) coroutineScope;
		final Object scope1=(Object) continuation;
		return ((OutcastReplyCoroutine)(fh.d_2)create(scope, (fh.d_2)scope1)).invokeSuspend(bh.k_2.a);
	}

	public OutcastReplyCoroutine(ReplyListViewModel model, MessageKey reply, fh.d_2 <?super OutcastReplyCoroutine> continuation){
		super(2, (fh.d_2) continuation );
		viewModel = model;
		this.reply = reply;
	}

	// Copies the view model and reply into a new instance for each run.
	@Override public final  fh.d_2 <bh.k_2> create(Object value, fh.d_2 <?> completion){
		ReplyListViewModel model=this.viewModel;
		MessageKey reply=this.reply;
		fh.d_2 <?super OutcastReplyCoroutine> continuation=(fh.d_2 <?super OutcastReplyCoroutine>)completion;
		return (fh.d_2 <bh.k_2>) (fh.d_2) new OutcastReplyCoroutine(model, reply, continuation);
	}

}
