/*
 * Variants of the conversation list's state, each a subclass of ConversationState. Loaded and
 * Single receive their data in the constructor and keep it in final fields. Selected, Pending and
 * SearchResults have only the default constructor and public mutable fields that callers fill in
 * after creating them.
 */
package app.conversations;
import kotlin.jvm.internal.DefaultConstructorMarker;

import conversation.ConversationItem;

import app.ui.viewholder.ClickableViewHolder;

import java.util.List;

/**
 * State variants of the conversation list.
 */
public abstract class ConversationState {

    public ConversationState(DefaultConstructorMarker marker) {

    }

    public ConversationState() {

    }

    public static final class Loaded extends ConversationState {
        public final List<ConversationItem> items;

        public Loaded(List<ConversationItem> list) {
            super(null);
            // The list is stored as given, so it is the caller's list and not a copy.
            this.items = list;
        }

    }

    public static final class Single extends ConversationState {
        public final ConversationItem item;
        public Single(ConversationItem conversation) {
            super(null);
            this.item = conversation;
        }
    }

    public static final class Selected extends ConversationState{
        /**
         * Null until a caller assigns it, since Selected has no constructor that takes it.
         */
        public ConversationItem item;
    }

    public static final class Pending extends ConversationState{
        public ConversationItem item;
    }

    public static final class SearchResults extends ConversationState{
        /** The search text and the vault rows that match it (empty when none does). */
        public String query;
        public List<ConversationItem> results;
        /**
         * Set separately from query and results; nothing in this class ties them together.
         */
        public ConversationItem conversation;
    }
}
