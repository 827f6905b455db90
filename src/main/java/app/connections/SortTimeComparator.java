/*
 * Compares ConversationItem sortTime values with compareNullable, passing b before a to reverse
 * its order; if compareNullable orders ascending, sortTime 200 sorts ahead of 100.
 */
package app.connections;

import app.listener2.AppHelpersKt;

import java.util.Comparator;

import conversation.ConversationItem;

/**
 * Orders conversations by last activity, most recent first.
 */

public final class SortTimeComparator<T> implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        Long lastActivityB = ((ConversationItem)b).sortTime;
        Long lastActivityA = ((ConversationItem)a).sortTime;
        return AppHelpersKt.compareNullable(lastActivityB, lastActivityA);
    }
}
