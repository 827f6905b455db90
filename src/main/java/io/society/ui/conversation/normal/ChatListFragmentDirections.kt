package io.society.ui.conversation.normal

import app.chat3.ChatListToBottomSheetAction
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle

/** The conversation list's navigation actions (chat_list_nav_graph). */
class ChatListFragmentDirections private constructor() {
    companion object {
        /** Opens the options sheet for a conversation; its answer comes back under the request key. */
        fun actionChatListToBottomSheetChatList(
            optionSelectRequestKey: String,
            optionsBundle: BottomSheetOptionsBundle,
        ): ChatListToBottomSheetAction = ChatListToBottomSheetAction(optionSelectRequestKey, optionsBundle)
    }
}
