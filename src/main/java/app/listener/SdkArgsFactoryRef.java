package app.listener;

import kotlin.jvm.functions.Function1;

/**
 * Function reference to the AppLifecycleManager constructor that takes MiviViaAndroidSdkArgs.
 * invoke casts its argument, so any other type throws ClassCastException.
 */
public final class SdkArgsFactoryRef extends kotlin.jvm.internal.FunctionReferenceImpl implements Function1 {
    public static final SdkArgsFactoryRef INSTANCE = new SdkArgsFactoryRef();
    public SdkArgsFactoryRef() {
        super(1, AppLifecycleManager.class, "<init>", "<init>(Lio/society/miviVia/android/sdk/MiviViaAndroidSdkArgs;)V", 0);
    }

    @Override
    public final Object invoke(final Object p0) {
        return new AppLifecycleManager((MiviViaAndroidSdkArgs)p0, null);
    }
}
