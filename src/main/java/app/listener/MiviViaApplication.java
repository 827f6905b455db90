/*
 * The Android application class that sets up app-wide services. The constructor only records the
 * enabled flag and country, creates the mandatory-update receiver and prepares three Lazy values:
 * power receiver, lifecycle manager and preferences. onCreate registers two local broadcast
 * receivers, then builds an NTP-backed Kronos clock, publishes it to KronosState and starts a
 * background sync. The lifecycle manager is built on the first getMiviViaSdk call, using a variant
 * chosen from the country string. Preferences come from that manager, so reading them also builds
 * it.
 */
package app.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.multidex.MultiDexApplication;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.ListenerBuilderBase;
import app.intent.KronosState;
import app.intent.SharedPrefs;
import app.notification.NotificationChannelsBase;
import app.ui.ContextUtils;

import io.society.miviVia.android.sdk.CloseAppCleanly;
import io.society.miviVia.android.sdk.utils.PowerReceiver;

import java.util.List;

import com.lyft.kronos.DefaultParam;
import com.lyft.kronos.KronosClock;
import com.lyft.kronos.internal.AndroidSystemClock;
import com.lyft.kronos.internal.KronosClockImpl;
import com.lyft.kronos.internal.SharedPreferenceSyncResponseCache;
import com.lyft.kronos.internal.ntp.DatagramFactoryImpl;
import com.lyft.kronos.internal.ntp.DnsResolverImpl;
import com.lyft.kronos.internal.ntp.SntpClient;
import com.lyft.kronos.internal.ntp.SntpResponseCacheImpl;
import com.lyft.kronos.internal.ntp.SntpServiceImpl;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public class MiviViaApplication extends MultiDexApplication {

      public final boolean enabled;
      public final String country;
      public MiviViaListener applicationMiviViaListener;
      /**
       * Never assigned in this class, so getApplicationNotificationManager throws until something
       * else sets it.
       */
      public NotificationChannelsBase applicationNotificationManager;
      public boolean initialized;
      public final MandatoryUpdateReceiver mandatoryUpdateReceiver;
      public final Lazy powerReceiverLazy;
      public final Lazy sdkLazy;
      public final Lazy navigatorLazy;

      public MiviViaApplication(final boolean enabled, final String country) {
            super();

            this.enabled = enabled;
            this.country = country;

            // Wrapped in a Lazy, so no receiver exists until something first reads it.
            this.powerReceiverLazy = ContextUtils.lazy(PowerReceiverFactory.INSTANCE);
            // The order of these three lines has no effect, since none of them runs yet. On first
            // use, SdkInitializer reads powerReceiverLazy and NavigatorProvider reads sdkLazy.
            this.sdkLazy = ContextUtils.lazy(new SdkInitializer());
            this.navigatorLazy = ContextUtils.lazy(new NavigatorProvider());
            this.mandatoryUpdateReceiver = new MandatoryUpdateReceiver();
      }

      @Override
      public void onCreate() {
            super.onCreate();

            // Register mandatory update receiver
            final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance((Context)this);
            // The action string must match the sender's exactly, or this receiver never fires.
            localBroadcastManager.registerReceiver((BroadcastReceiver)this.mandatoryUpdateReceiver, new IntentFilter("io.society.OpenSocietyReceiver_MANDATORY_UDPATE_REQUIRED_ACTION"));
            // The end of a wipe (AndroidOsAdapter.close) asks the app to close through this receiver.
            localBroadcastManager.registerReceiver(new CloseAppCleanly(), new IntentFilter("io.society.miviVia.android.sdk.CloseAppCleanly"));

            // Launch the Kronos service
            final DefaultParam ntpDefaults = DefaultParam.INSTANCE;
            // Every NTP setting comes from the library defaults, and the timing values are in
            // milliseconds.
            final List<String> ntps = ntpDefaults.getNTP_HOSTS();
            final long requestTimeoutMs = ntpDefaults.getTIMEOUT_MS();
            final long minWaitTimeBetweenSyncMs = ntpDefaults.getMIN_WAIT_TIME_BETWEEN_SYNC_MS();
            final long cacheExpirationMs = ntpDefaults.getCACHE_EXPIRATION_MS();
            final long maxNtpResponseTimeMs = ntpDefaults.getMAX_NTP_RESPONSE_TIME_MS();

            // Checks the host list for null before any Kronos object is built.
            Intrinsics.checkNotNullParameter(ntps, "ntpHosts");
            final AndroidSystemClock deviceClock = new AndroidSystemClock();

            // A private preferences file that backs the sync response cache.
            final SharedPreferences storage = this.getSharedPreferences("com.lyft.kronos.shared_preferences", Context.MODE_PRIVATE);
            Intrinsics.checkNotNullExpressionValue(storage, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
            final SharedPreferenceSyncResponseCache cache = new SharedPreferenceSyncResponseCache(storage);
            // Guards against passing in a Kronos clock as its own base clock.
            if ((Object) deviceClock instanceof KronosClock) {
                  throw new IllegalArgumentException("Local clock should implement Clock instead of KronosClock");
            }

            DnsResolverImpl ntpService = new DnsResolverImpl();
            DatagramFactoryImpl clockSync = new DatagramFactoryImpl();
            // The DNS resolver, the datagram factory and the device clock feed the SNTP client
            // that performs each request.
            SntpClient fakeClockSync = new SntpClient(deviceClock, ntpService, clockSync);
            // The fourth argument is null, so no callback object is supplied to the service.
            final SntpServiceImpl service = new SntpServiceImpl(
                    fakeClockSync,
                    deviceClock,
                    new SntpResponseCacheImpl(cache, deviceClock),
                    null,
                    ntps,
                    requestTimeoutMs,
                    minWaitTimeBetweenSyncMs,
                    cacheExpirationMs,
                    maxNtpResponseTimeMs
            );

            // The clock is published to KronosState before the background sync starts. initialized
            // is set last, so anything checking initialized finds a clock already in place.
            final KronosClockImpl clock = new KronosClockImpl(service, deviceClock);
            // Other code reads the time through this method reference, not through the clock
            // object.
            KronosState.kronosClock = clock::getCurrentTimeMs;
            clock.syncInBackground();
            KronosState.initialized = true;
      }

      /**
       * Returns the field when it is set. Otherwise it throws the Kotlin uninitialized-property
       * exception; the throw null after that never runs and only satisfies Java's rule that the
       * method returns or throws.
       */
      public NotificationChannelsBase getApplicationNotificationManager() {
            final NotificationChannelsBase manager = this.applicationNotificationManager;
            if (manager != null) {
                  return manager;
            } else
                  Intrinsics.throwUninitializedPropertyAccessException("applicationNotificationManager");
                  throw null;
      }

      /**
       * Calls unregisterListeners, while notifyListenerStopped calls registerListeners. Both throw
       * if applicationMiviViaListener is unset.
       */
      public void notifyListenerStarted() {
            final MiviViaListener wl = this.applicationMiviViaListener;
            if (wl!= null) {
                  wl.unregisterListeners();
                  return;
            } else
                  Intrinsics.throwUninitializedPropertyAccessException("applicationMiviViaListener");
                  throw null;
      }

      public void notifyListenerStopped() {
            final MiviViaListener wl = this.applicationMiviViaListener;
            if (wl!= null) {
                  wl.registerListeners();
                  return;
            } else
                Intrinsics.throwUninitializedPropertyAccessException("applicationMiviViaListener");
                throw null;
      }

      /**
       * The first call runs SdkInitializer to build the manager; later calls return whatever the
       * Lazy holds.
       */
      public final AppLifecycleManager getMiviViaSdk() {
            return (AppLifecycleManager)this.sdkLazy.getValue();
      }

      /**
       * Reading preferences builds the SDK through NavigatorProvider if that has not happened yet.
       */
      public final SharedPrefs getNavigator() {
            return (SharedPrefs)this.navigatorLazy.getValue();
      }

      /** The app's preferences (getNavigator's), under the name the settings screens read. */
      public final SharedPrefs getSharedPrefs() {
            return getNavigator();
      }

      final class NavigatorProvider extends Lambda implements Function0 {
            NavigatorProvider() {
                  super(0);
            }

            @Override
            public final Object invoke() {
                  return MiviViaApplication.this.getMiviViaSdk().preferences;
            }
      }

      /**
       * Builds the lifecycle manager. It picks a variant from the country, wraps it in an
       * AndroidOsAdapter, and passes the adapter, the application context and the shared power
       * receiver to the companion builder.
       */
      final class SdkInitializer extends Lambda implements Function0 {
            SdkInitializer() {
                  super(0);
            }

            @Override
            public final Object invoke() {
                  final Context appContext = MiviViaApplication.this.getApplicationContext();
                  Intrinsics.checkNotNullExpressionValue(appContext, "applicationContext");

                  final String country = MiviViaApplication.this.country;

                  final ListenerVariant version;
                  // "ws" selects MiviViaVariant and "afghanistan" selects AfghanistanVariant. Any
                  // other value, null included, falls through to GoogleVariant; for example, "us"
                  // gives GoogleVariant.
                  if (Intrinsics.areEqual(country, "ws")) {
                        version = ListenerVariant.MiviViaVariant.INSTANCE;
                  } else {
                        if (Intrinsics.areEqual(country, "afghanistan")) {
                              version = ListenerVariant.AfghanistanVariant.INSTANCE;
                        } else {
                              version = ListenerVariant.GoogleVariant.INSTANCE;
                        }
                  }

                  final AndroidOsAdapter osAdapter = new AndroidOsAdapter(appContext, version);

                  final ListenerBuilderBase builder = AppLifecycleManager.Companion;
                  final Context appContext2 = MiviViaApplication.this.getApplicationContext();
                  Intrinsics.checkNotNullExpressionValue(appContext2, "applicationContext");
                  // Reading this Lazy builds the power receiver if needed, so creating the SDK
                  // also creates the receiver.
                  final PowerReceiver powerReceiver = (PowerReceiver)MiviViaApplication.this.powerReceiverLazy.getValue();
                  final MiviViaAndroidSdkArgs args = new MiviViaAndroidSdkArgs(appContext2, osAdapter, powerReceiver);

                  // The result is cast to AppLifecycleManager, so if the builder returns any other
                  // type this throws ClassCastException.
                  return (AppLifecycleManager)builder.getInstance(args);
            }
      }
}
