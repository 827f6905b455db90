/*
 * Wraps the ConversationListener constructor as a Kotlin one-argument function: invoke casts its
 * argument to MiviViaListenerArgs and returns a new listener, and Builder hands the shared
 * INSTANCE to its base.
 */
package app.mivivia;

import app.listener.MiviViaListenerArgs;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

/** Function reference to the {@link ConversationListener} constructor. */
public final class ConversationFactory extends FunctionReferenceImpl implements Function1 {

    public static final ConversationFactory INSTANCE;

    static {
        INSTANCE = new ConversationFactory();
    }

    public ConversationFactory() {
        super(1, ConversationListener.class, "<init>", "<init>(Lio/society/miviVia/android/sdk/MiviViaListenerArgs;)V", 0);
    }

    @Override
    public Object invoke(final Object o) {
        final MiviViaListenerArgs p0 = (MiviViaListenerArgs) o;
        // An argument that is not a MiviViaListenerArgs fails the cast with ClassCastException.
        return new ConversationListener(p0);
    }
}
