/*
 * Holds a chat list's state as either Empty, one shared instance with no data, or Content wrapping
 * a single value of type T.
 */
package app.conversations;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ChatListState<T> {

    public ChatListState(DefaultConstructorMarker marker) {
    }

    public ChatListState() {
    }

    public static final class Empty extends ChatListState {
        /**
         * Empty extends the raw type, so this one instance can stand in for any T.
         */
        public static final Empty INSTANCE = new Empty();
        public Empty() {
            super(null);
        }
    }

    public static final class Content<T> extends ChatListState<T> {
        public final T value;
        public Content(T value) {
            super(null);
            this.value = value;
        }
    }

}
