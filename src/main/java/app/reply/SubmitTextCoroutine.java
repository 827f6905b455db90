/*
 * Posts the view model's reply text to the current post, as a suspend lambda with no suspension
 * points. invokeSuspend wraps the text in one BodyPart of a new Message and picks a path by
 * getCurrentUser. When it is null, miviVia.createMessage makes a new message; otherwise
 * MessageManager.createMessage sends a normal packet carrying that key. A ValidationException is
 * logged, and the reply text is cleared either way.
 */
package app.reply;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.Continuation;
import kotlin.Unit;

import logging.Logger2;
import app.message2.BodyPart;
import app.message2.Message;
import app.messaging.ConversationId;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.PacketType;
import app.ui.AppUtils;
import app.wire.OSAdapter;
import app.wire.ValidationException;

import io.society.ui.communities.post.viewmodels.ReplyListViewModel;

import kotlin.jvm.functions.Function2;

@DebugMetadata(
		c = "io.society.ui.communities.post.viewmodels.ReplyListViewModel$submitText$1",
		f = "ReplyListViewModel.kt",
		l = {},
		m = "invokeSuspend")
public final class SubmitTextCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	 
	public final ReplyListViewModel viewModel;

	public SubmitTextCoroutine(ReplyListViewModel model, Continuation <?super SubmitTextCoroutine> continuation){
		super(2, (Continuation)continuation );
		viewModel = model;
	}

	@Override public final Object invokeSuspend(Object coroutine){
        final MessageKey  messageKey ;
        Message message2 ;
		AppUtils.throwIfFailure(coroutine);
		try {
			message2 = new Message();
			// The text is read once, before either send path, so later edits to replyText do not reach
			// this message.
			message2.addPart(new BodyPart(viewModel.getReplyText().getValue()));
			// Whether this key is null is the only thing that selects the send path.
			messageKey = viewModel.getCurrentUser();
			if (messageKey == null) {
				this.viewModel.miviVia.createMessage(this.viewModel.getPostID(), message2);
			}else {
				// Sent as a reply to the stored message.
				final OSAdapter oSAdapter = viewModel.miviVia;
				ConversationId conversationID =viewModel.getPostID();
							PacketType packetType = PacketType.normal;
							 // checkLoggedIn is called only on this path; the null path makes no
							 // such call here.
							 oSAdapter.checkLoggedIn();	
							MessageManager.createMessage(conversationID, message2, packetType, true,messageKey);
			}
          
		} catch (ValidationException e) {
			// Only ValidationException is caught; any other exception still runs the finally block
			// and then propagates.
			Logger2.error(e);
		} finally {
			// replyText is cleared whether the send succeeded, failed validation or threw.
			this.viewModel.getReplyText().setValue(null);
		}
		return Unit.INSTANCE;
	}

	@Override public Object invoke(Object coroutineScope, Object continuation){
		return ((SubmitTextCoroutine)(Continuation)create(coroutineScope, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
	}

	// Only the view model is carried to the copy, so the reply text and current user are read when
	// invokeSuspend runs, not when the coroutine is built.
	@Override public final  Continuation <Unit> create(Object value, Continuation <?> completion){
		ReplyListViewModel model=this.viewModel;
		Continuation <?super SubmitTextCoroutine> continuation=(Continuation <?super SubmitTextCoroutine>)completion;
		return (Continuation <Unit>) (Continuation) new SubmitTextCoroutine(model,continuation);
	}

}
