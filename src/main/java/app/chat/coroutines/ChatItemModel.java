package app.chat.coroutines;

/**
 * A row of the chat list that is not a message: the date and joined separators.
 */
public interface ChatItemModel extends ChatModel {
}
