package app.lifecycle;

/**
 * A conversation's reaction policy, as Conversation.reactions holds them; its fields are read
 * (FieldDispatcher kind 4) and written (AttributeCollector kind 2) by field name.
 */
public final class Vote {
}
