/*
 * Compares the titles of two ConversationItem values through compareNullable, so order and null
 * handling are those of compareNullable; non-ConversationItem arguments throw ClassCastException.
 */
package app.connections;

import app.listener2.AppHelpersKt;

import java.util.Comparator;

import conversation.ConversationItem;

/**
 * Orders conversations by their title.
 */

public final class ChatItemComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        String titleA = ((ConversationItem)a).getTitle();
        String titleB = ((ConversationItem)b).getTitle();
        return AppHelpersKt.compareNullable(titleA, titleB);
    }
}
