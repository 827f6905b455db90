/*
 * Two conversation states, Active and Idle. Each exposes a shared INSTANCE, and both call the
 * marker constructor with null.
 */
package app.contracts;

public abstract class ConversationState {
    public ConversationState(kotlin.jvm.internal.DefaultConstructorMarker marker) {}

    public ConversationState() {}

    public static final class Active extends ConversationState {
        public static final Active INSTANCE = new Active();

        public Active() {
            super(null);
        }
    }

    public static final class Idle extends ConversationState {
        public static final Idle INSTANCE = new Idle();

        public Idle() {
            super(null);
        }
    }
}
