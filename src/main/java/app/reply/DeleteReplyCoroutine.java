package app.reply;

import app.transfer.MessageKey;
import app.ui.AppUtils;

import io.society.ui.communities.post.viewmodels.ReplyListViewModel;

import nh.p_2;

/**
 * Coroutine body that deletes one reply from the post identified by the view model's postID.
 */
@hh.e_2(
		c = "io.society.ui.communities.post.viewmodels.ReplyListViewModel$deleteReply$1",
		f = "ReplyListViewModel.kt",
		l = {},
		m = "invokeSuspend")
public final class DeleteReplyCoroutine extends hh.h_2 implements p_2 {
	public final MessageKey reply;
	public final ReplyListViewModel viewModel;

	@Override public final Object invokeSuspend(Object coroutine){
		ReplyListViewModel viewModel2;
		MessageKey message;
		// The incoming result is checked before the delete runs.
		AppUtils.throwIfFailure(coroutine);
		viewModel2 = this.viewModel;
		message = this.reply;
		viewModel2.osAdapter.deleteMessageFrom(viewModel2.postID, message);
		return bh.k_2.a;
	}

	// Builds a fresh instance through create and runs its body at once with bh.k_2.a as input.
	@Override public Object invoke(Object coroutineScope, Object continuation){
		final Object scope=(Object) coroutineScope;
		final Object scope1=(Object) continuation;
		return ((DeleteReplyCoroutine)(fh.d_2)create(scope, (fh.d_2)scope1)).invokeSuspend(bh.k_2.a);
	}

	public DeleteReplyCoroutine(ReplyListViewModel model, MessageKey reply, fh.d_2 <?super DeleteReplyCoroutine> continuation){
		super(2, (fh.d_2) continuation );
		viewModel = model;
		this.reply = reply;
	}

	// Copies the view model and reply into a new instance, so each invoke starts from clean state.
	@Override public final  fh.d_2 <bh.k_2> create(Object value, fh.d_2 <?> completion){
		ReplyListViewModel model=this.viewModel;
		MessageKey reply=this.reply;
		fh.d_2 <?super DeleteReplyCoroutine> continuation=(fh.d_2 <?super DeleteReplyCoroutine>)completion;
		return (fh.d_2 <bh.k_2>) (fh.d_2) new DeleteReplyCoroutine(model, reply, continuation);
	}

}
