/*
 * A Consumer over conversation IDs that records each existing conversation's member state into a
 * shared DatabaseState through its DatabaseVersionSynchronizer. Kind 0 uses
 * recordMemberStateWithConversations and any other kind uses recordMemberState. SyncTask applies
 * kind 0 to post conversations and kind 1 to community conversations.
 */
package app.sync;

import app.endpoint.EndpointManager;
import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import java.util.function.Consumer;

public final class SyncDispatcher implements Consumer {

	public final DatabaseVersionSynchronizer owner;

	public final DatabaseState changes;

	public final int kind;

	@Override
	public final void accept(Object i) {
		switch (kind){
			case 0:
				recordWithConversations((ConversationId) i);return;
			default:
				recordMember((ConversationId) i);return;
		}
	}

	private void recordWithConversations(ConversationId i){
		DatabaseVersionSynchronizer owner=this.owner;
		DatabaseState changes=this.changes;
		ConversationId convId=i;
		Conversation attributes = ConversationManager.getConversation(convId);
		// IDs for which ConversationManager returns no conversation are skipped, leaving the state
		// untouched.
		if (attributes != null) {
			// The own federation ID is fetched again for every conversation, not cached.
			owner.recordMemberStateWithConversations(changes, convId, attributes,
					EndpointManager.getMyFederationId());
		}
	}

	private void recordMember(ConversationId i){
		DatabaseVersionSynchronizer owner=this.owner;
		DatabaseState changes=this.changes;
		ConversationId convId=i;
		Conversation attributes = ConversationManager.getConversation(convId);
		if (attributes != null) {
			owner.recordMemberState(changes, convId, attributes,
					EndpointManager.getMyFederationId());
		}
	}

	public SyncDispatcher(DatabaseVersionSynchronizer owner,DatabaseState changes,int code){
		kind=code;
		this.owner=owner;
		this.changes=changes;
	}
}
