/*
 * Coroutine body that decides whether a conversation raises a NormeBex notification. A
 * conversation from a domain other than the repository's current one always notifies. One from the
 * current domain notifies only when it has exactly one member and the root chunk of its first item
 * under the key "13" is owned by a node other than the local one. Before notifying, the last
 * NormeBex view is refreshed, depending on the manager's sync state.
 */
package app.notifications3;

import app.message2.Message;
import app.message2.Envelope;
import app.messaging.Conversation;
import app.message2.BodyPart;
import app.util3.MediaItemsKt;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "io.society.common.notifications.SocietyNotificationManager2$addNewNormeBexConversation$1", f = "SocietyNotificationManager2.kt", l = {}, m = "invokeSuspend")
public final class AddNormeBexConversationJob extends SuspendLambda implements Function2<Object, Object, Object> {
	public AddNormeBexConversationJob(Conversation conversation, Continuation<? super AddNormeBexConversationJob> continuation) {
		super(2, (Continuation) continuation);
		this.conversation = conversation;
	}

	@Override
	public final Object invoke(Object obj, Object obj2) {
		// create copies the captured conversation into a fresh instance, so each invocation runs
		// on its own continuation.
		return ((AddNormeBexConversationJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
	}

	@Override
	public final Continuation create(Object obj, Continuation continuation) {
		return new AddNormeBexConversationJob(this.conversation, continuation);
	}

	@Override
	public final Object invokeSuspend(Object obj) {
		ResultKt.throwOnFailure(obj);
		SocietyNotificationManager societyNotificationManager = SocietyNotificationManager.INSTANCE;
		Conversation conversation = this.conversation;
		if (!Intrinsics.areEqual(conversation.creator.domain, SocietyNotificationManager.messageRepository.currentDomain())) {
			// For foreign domains the view is refreshed only when the manager is not Ready. The
			// local-domain branch below does the opposite and refreshes only when it is Ready.
			if (!(SocietyNotificationManager.currentState instanceof SyncState.Ready)) {
				societyNotificationManager.updateLastNormeBexView();
			}
			societyNotificationManager.notifyNormeBex(conversation);
		} else {
			// Single means the participant count plus the invited users' count is exactly 1.
			boolean single = conversation.getParticipantCount() + conversation.getInvitedUsers().size() == 1;
			Message message = conversation.contentRef;
			Envelope rootChunk = null;
			if (message != null) {
				BodyPart bodyPart = MediaItemsKt.getFirstItem(message, "13");
				if (bodyPart != null) {
					rootChunk = bodyPart.getRootChunk();
				}
			}
			// z is true only when a root chunk exists, belongs to another node, and the
			// conversation is single. A missing message or item leaves rootChunk null, so no
			// notification is sent.
			boolean z = (rootChunk == null || Intrinsics.areEqual(rootChunk.owner, SocietyNotificationManager.messageRepository.getLocalNode()) || !single) ? false : true;
			if (z) {
				if (SocietyNotificationManager.currentState instanceof SyncState.Ready) {
					societyNotificationManager.updateLastNormeBexView();
				}
				societyNotificationManager.notifyNormeBex(conversation);
			}
		}
		return Unit.INSTANCE;
	}

	private final Conversation conversation;
}
