package app.chat.coroutines;

/**
 * A row of the chat's paged list: a message (ChatMessageRow) or a separator (ChatItemModel: the date
 * and joined rows). ChatAdapter picks the row's holder by its class.
 */
public interface ChatModel {
}
