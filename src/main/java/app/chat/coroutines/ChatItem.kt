package app.chat.coroutines

/** The chat row under the name the message holder (MessageViewHolder) binds it by. */
typealias ChatItem = ChatModel
