package app.listener;

import kotlin.jvm.functions.Function1;

/**
 * Function reference to the MiviViaListener constructor that takes MiviViaListenerArgs. A
 * non-matching argument throws ClassCastException on the cast.
 */
public final class ListenerArgsFactoryRef extends kotlin.jvm.internal.FunctionReferenceImpl implements Function1 {
    public static final ListenerArgsFactoryRef INSTANCE = new ListenerArgsFactoryRef();
    public ListenerArgsFactoryRef() {
        super(1, MiviViaListener.class, "<init>", "<init>(Lio/society/miviVia/android/sdk/MiviViaListenerArgs;)V", 0);
    }

    @Override
    public final Object invoke(final Object p0) {
        return new MiviViaListener((MiviViaListenerArgs)p0);
    }
}
