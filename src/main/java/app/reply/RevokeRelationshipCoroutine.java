package app.reply;

import app.transfer.MessageKey;
import app.ui.AppUtils;

import io.society.ui.communities.post.viewmodels.ReplyListViewModel;

import nh.p_2;

/**
 * Revokes federation with the reply's sender, reply.type, passing false. OutcastUserCoroutine
 * differs only by passing true.
 */
@hh.e_2(
		c = "io.society.ui.communities.post.viewmodels.ReplyListViewModel$revokeRelationshipWithMessageOwner$1",
		f = "ReplyListViewModel.kt",
		l = {},
		m = "invokeSuspend")
public final class RevokeRelationshipCoroutine extends hh.h_2 implements p_2 {
	public final MessageKey reply;
	public final ReplyListViewModel viewModel;

	@Override public final Object invokeSuspend(Object coroutine){
		ReplyListViewModel viewModel2;
		AppUtils.throwIfFailure(coroutine);
		viewModel2 = this.viewModel;
		// reply must be non-null here, because its type is read without a check.
		viewModel2.osAdapter.revokeFederation(this.reply.type, false);
		return bh.k_2.a;
	}

	// Builds a fresh instance through create and runs its body at once with bh.k_2.a as input.
	@Override public Object invoke(Object coroutineScope, Object continuation){
		final Object scope=(Object) coroutineScope;
		final Object scope1=(Object) continuation;
		return ((RevokeRelationshipCoroutine)(fh.d_2)create(scope, (fh.d_2)scope1)).invokeSuspend(bh.k_2.a);
	}

	public RevokeRelationshipCoroutine(ReplyListViewModel model, MessageKey reply, fh.d_2 <?super RevokeRelationshipCoroutine> continuation){
		super(2, (fh.d_2) continuation );
		viewModel = model;
		this.reply = reply;
	}

	// Copies the view model and reply into a new instance for each run.
	@Override public final  fh.d_2 <bh.k_2> create(Object value, fh.d_2 <?> completion){
		ReplyListViewModel model=this.viewModel;
		MessageKey reply=this.reply;
		fh.d_2 <?super RevokeRelationshipCoroutine> continuation=(fh.d_2 <?super RevokeRelationshipCoroutine>)completion;
		return (fh.d_2 <bh.k_2>) (fh.d_2) new RevokeRelationshipCoroutine(model, reply, continuation);
	}

}
