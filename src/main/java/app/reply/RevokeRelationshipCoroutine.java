/*
 * Revokes federation for the reply's type with the flag set to false, as a suspend lambda with no
 * suspension points. invoke copies the captured view model and reply through create and runs
 * invokeSuspend on the copy, which checks the incoming result and then calls
 * miviVia.revokeFederation.
 */
package app.reply;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

import app.transfer.MessageKey;
import app.ui.AppUtils;

import io.society.ui.communities.post.viewmodels.ReplyListViewModel;

import kotlin.jvm.functions.Function2;

@DebugMetadata(
		c = "io.society.ui.communities.post.viewmodels.ReplyListViewModel$revokeRelationshipWithMessageOwner$1",
		f = "ReplyListViewModel.kt",
		l = {},
		m = "invokeSuspend")
public final class RevokeRelationshipCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final MessageKey reply;
	public final ReplyListViewModel viewModel;

	@Override public final Object invokeSuspend(Object coroutine){
		ReplyListViewModel model;
		AppUtils.throwIfFailure(coroutine);
		model = this.viewModel;
		// This is the same call as in OutcastUserCoroutine but with false as the flag; only the
		// reply's type is passed.
		model.miviVia.revokeFederation(this.reply.type, false);
		return Unit.INSTANCE;
	}

	// Builds a fresh instance through create and runs its body at once with Unit.INSTANCE as input.
	@Override public Object invoke(Object coroutineScope, Object continuation){
		return ((RevokeRelationshipCoroutine)(Continuation)create(coroutineScope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
	}

	public RevokeRelationshipCoroutine(ReplyListViewModel model, MessageKey reply, Continuation <?super RevokeRelationshipCoroutine> continuation){
		// Arity 2 matches Function2: one scope argument and one continuation.
		super(2, (Continuation) continuation );
		viewModel = model;
		this.reply = reply;
	}

	// The value argument is ignored; the copy gets the captured view model and reply and the given
	// completion.
	@Override public final  Continuation <Unit> create(Object value, Continuation <?> completion){
		ReplyListViewModel model=this.viewModel;
		MessageKey reply=this.reply;
		Continuation <?super RevokeRelationshipCoroutine> continuation=(Continuation <?super RevokeRelationshipCoroutine>)completion;
		return (Continuation <Unit>) (Continuation) new RevokeRelationshipCoroutine(model, reply, continuation);
	}

}
