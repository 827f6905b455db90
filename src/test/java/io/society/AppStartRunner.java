package io.society;

import javax.inject.Named;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric as a device starts the app: the manifest's content providers (androidx.startup's
 * InitializationProvider, which initializes WorkManager) are installed before
 * Application.onCreate. Plain Robolectric installs none, so the real SocietyApplication could
 * not start under it.
 */
public class AppStartRunner extends RobolectricTestRunner {

    public AppStartRunner(Class<?> testClass) throws InitializationError {
        super(testClass, defaultInjector()
                .bind(AndroidSandbox.TestEnvironmentSpec.class,
                        new AndroidSandbox.TestEnvironmentSpec(ProvidersInstalled.class))
                .build());
    }

    /** The test environment with the manifest's content providers installed. */
    public static class ProvidersInstalled extends AndroidTestEnvironment {
        public ProvidersInstalled(
                @Named("runtimeSdk") Sdk runtimeSdk,
                @Named("compileSdk") Sdk compileSdk,
                ShadowProvider[] shadowProviders,
                TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
            super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
            setInstallContentProviders(true);
        }
    }
}
