package app.messaging;

import app.model2.ActionType;
import app.model2.ItemType;
import app.model2.Trend;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import java.util.List;

/**
 * onVaultUpdated has an empty default, so implementers must provide only the other three methods.
 */
public interface ConversationListener {
	void onConversationChanged(Conversation c, ActionType changeType, ItemType target, List<MessageKey> messageIDs);
	default void onVaultUpdated(ConversationId nodePath, Trend changeType, long nodeCount) {}
	void onConversationDeleted(Conversation c, ItemType target, List<ChunkRecord> deletedMessages, List<MessageKey> deletedMessageFIs);
	void onVaultChanged(ConversationId nodePath, ItemType action, List<ChunkRecord> updatedMessages, List<MessageKey> updatedMessageFIs);

	/**
	 * The check an implementer's onVaultChanged hands the changed conversation to; a listener that
	 * follows one conversation overrides it, the others follow none and let it pass.
	 */
	default void validateConversationId(ConversationId nodePath, ItemType target) {
		ConversationChangeDefaults.validateConversationId(this, nodePath, target);
	}

	/** The default check, for Java implementers that call it by name. */
	final class ConversationChangeDefaults {
		private ConversationChangeDefaults() {
		}

		public static void validateConversationId(ConversationListener listener, ConversationId nodePath, ItemType target) {
		}
	}
}
