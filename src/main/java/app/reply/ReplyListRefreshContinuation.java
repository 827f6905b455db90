package app.reply;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import app.ui.AppUtils;

import io.society.ui.communities.post.viewmodels.ReplyListViewModel;

/**
 * Coroutine body run after each finished load of a post's reply list (LoadStatesListener): whether
 * the post is on this device (the list's postStored flag, the reply bar's "replies enabled") is read
 * again, as the view model's own change handlers do.
 */
public final class ReplyListRefreshContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
	public final ReplyListViewModel viewModel;

	@Override public final Object invokeSuspend(Object result) {
		AppUtils.throwIfFailure(result);
		ReplyListViewModel model = this.viewModel;
		model.getPostStoredLiveData().setValue(model.isConversationOnDevice(model.getPostID()));
		return Unit.INSTANCE;
	}

	@Override public Object invoke(Object coroutineScope, Object continuation) {
		return ((ReplyListRefreshContinuation) (Continuation) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
	}

	public ReplyListRefreshContinuation(ReplyListViewModel model, Continuation<? super ReplyListRefreshContinuation> continuation) {
		super(2, (Continuation) continuation);
		this.viewModel = model;
	}

	@Override public final Continuation<Unit> create(Object value, Continuation<?> completion) {
		return (Continuation<Unit>) (Continuation) new ReplyListRefreshContinuation(this.viewModel, (Continuation<? super ReplyListRefreshContinuation>) completion);
	}
}
