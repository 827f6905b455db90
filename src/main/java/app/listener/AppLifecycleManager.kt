/*
 * Starts and stops the SDK's background listeners for an instance built through the companion's
 * ListenerBuilderBase. Construction registers Wi-Fi and cellular network callbacks on a
 * SocietyMultiNetworkConnectionManager and a battery-change receiver carrying a
 * NavigatorPowerListener for this instance; stop unregisters them and stops
 * MiviViaListenerService. updateCleanUpSchedule separately cancels or enqueues the hourly
 * CleanUpWorker under a single unique work name. Property initializers run before the init block,
 * so context, workManager and preferences are ready when init registers the listeners.
 */
package app.listener

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.contracts2.NavigatorContract
import app.intent.SharedPrefs
import app.wire.OSAdapter
import io.society.miviVia.android.sdk.SocietyMultiNetworkConnectionManager
import io.society.miviVia.android.sdk.MiviViaListenerService
import io.society.miviVia.android.sdk.jobs.CleanUpWorker
import io.society.miviVia.android.sdk.utils.PowerReceiver
import app.config.ClientSettings
import logging.Logger2
import app.base.ListenerBuilderBase
import java.util.concurrent.TimeUnit

class AppLifecycleManager private constructor(private val dependencies: MiviViaAndroidSdkArgs) {
    /**
     * lazy defers taking the adapter from the arguments until its first use, in init.
     */
    private val osAdapterLazy = lazy { dependencies.factory }
    /**
     * One receiver is created on first use and reused, so stop unregisters the very object that
     * init registered.
     */
    private val powerReceiverLazy = lazy { PowerReceiver() }

    private val context: Context = dependencies.context
    /**
     * Assigned in init before any registration, so it is set whenever an instance exists.
     */
    private lateinit var networkMonitor: SocietyMultiNetworkConnectionManager

    var started = false

    var navigatorContract: NavigatorContract
    var active = false
    val workManager: WorkManager = WorkManager.getInstance(context)

    /**
     * The battery state (PowerReceiver's powerOk), which NavigatorPowerListener keeps in started;
     * SocietyApplication reads it under this name as the navigator policy's power flag.
     */
    val showLogs: Boolean
        get() = started

    @JvmField val preferences =
        (SharedPrefs(context, "io.Society.SettingsActivity.PREFERENCES_KEY", null))
    fun getPowerReceiver(): PowerReceiver = powerReceiverLazy.value

    /**
     * Screen on cancels the periodic cleanup, and screen off enqueues it. The flag arrives from
     * SocietyApplication's onVisible/onHidden (the app's visibility).
     */
    fun updateCleanUpSchedule(isScreenOn:Boolean){
        if (isScreenOn){
            // get() blocks the calling thread until WorkManager returns the list. all is true on
            // an empty list, so when this name was never enqueued the first check returns early
            // and nothing is cancelled.
            val cleanUpWork = workManager.getWorkInfosForUniqueWork("io.society.miviVia.android.sdk.jobs.CleanUpManager_PERIODIC").get()
            if (cleanUpWork.all { it.state == WorkInfo.State.CANCELLED }){
                if (Logger2.loggerCount() > 0) Logger2.log(null, "CleanUpWorker : Already Cancelled not doing it again")
                return
            }
            // isFinished also covers SUCCEEDED and FAILED; here at least one entry is not
            // cancelled, and cancelling is skipped only when every entry has already ended.
            if(cleanUpWork.all { it.state.isFinished }){
                if (Logger2.loggerCount() > 0) Logger2.log(null, "CleanUpWorker : Already Done not Canelling")
                return

            }
            if (Logger2.loggerCount() > 0) Logger2.log(null, "CleanUpWorker : Cancelled")
            // Reached only when some entry under this name has not finished yet.
            workManager.cancelUniqueWork("io.society.miviVia.android.sdk.jobs.CleanUpManager_PERIODIC")
        }
        else{
            if (Logger2.loggerCount() > 0) Logger2.log(null, "CleanUpWorker : Scheduled")
            if (Logger2.loggerCount() > 0) Logger2.log(null, "CleanUpWorker : Periodic Scheduled")
            // Repeats hourly under ClientSettings.defaultConfig constraints; KEEP leaves an
            // already pending request with this name untouched, so repeated hidden calls do not
            // restart its period.
            val request = PeriodicWorkRequestBuilder<CleanUpWorker>(1, TimeUnit.HOURS)
                .setConstraints(ClientSettings.defaultConfig)
                .build()
            workManager.enqueueUniquePeriodicWork(
                "io.society.miviVia.android.sdk.jobs.CleanUpManager_PERIODIC",
                ExistingPeriodicWorkPolicy.KEEP,
                request
            )
        }
    }

    fun stop() {
        if (Logger2.loggerCount() > 0) Logger2.log(null, "LifeCycle: Stop MiviVia")
        // unregister power receiver
        val pr = getPowerReceiver()
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException; it
            // is caught so the network teardown still runs.
            context.unregisterReceiver(pr)
        } catch (e: IllegalArgumentException) {
            if (Logger2.loggerCount() > 0) Logger2.log(null, "power receiver not registered")
        }

        if (Logger2.loggerCount() > 0) Logger2.log(null, "onReceive -> stopPowerCheck")
        //connection listener
        if (Logger2.loggerCount() > 0) Logger2.log(null, "stopDeviceConnectionListener: Unregistering")
        try {
            // Both network callbacks share one try block: an exception from the cellular
            // unregister skips the Wi-Fi one.
            networkMonitor.connectivityManager.unregisterNetworkCallback(networkMonitor.cellCallback)
            networkMonitor.connectivityManager.unregisterNetworkCallback(networkMonitor.wifiCallback)
        } catch (e: IllegalArgumentException) {
            if (Logger2.loggerCount() > 0) Logger2.log(null, "try to unregister connectivityManager receiver not registered")
        }

        // The listener service is stopped last, after the receiver and callbacks are gone.
        context.stopService(Intent(context, MiviViaListenerService::class.java))
    }

    init {
        active = true

        if (Logger2.loggerCount() > 0) Logger2.log(null, "LifeCycle: Start MiviVia")
        // Register Device Connection Monitor
        val osAdapter = OSAdapter.getInstance(this.osAdapterLazy.value)
        if (Logger2.loggerCount() > 0) Logger2.log(null, "startDeviceConnectionListener: Registering")
        networkMonitor = SocietyMultiNetworkConnectionManager(
            osAdapter,
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        )
        // Wi-Fi and cellular each get their own request and callback; stop unregisters these same
        // two callback objects.
        networkMonitor.connectivityManager.registerNetworkCallback(
            networkMonitor.wifiRequest.build(),
            networkMonitor.wifiCallback
        )
        networkMonitor.connectivityManager.registerNetworkCallback(
            networkMonitor.cellRequest.build(),
            networkMonitor.cellCallback
        )


        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
        // right away; the state listener is set before registration so it is in place for that
        // first delivery.
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        getPowerReceiver().stateListener = NavigatorPowerListener(this)
        context.registerReceiver(getPowerReceiver(), filter)
        // start power check

        if (Logger2.loggerCount() > 0) Logger2.log(null, "onReceive -> startCheckPower")

        // navigatorContract is a non-null var with no initializer, so init must assign it.
        navigatorContract = NavigatorContract()
    }


    /**
     * The constructor is private; the builder base receives ::AppLifecycleManager and is the only
     * way to create instances.
     */
    companion object : ListenerBuilderBase<MiviViaAndroidSdkArgs, AppLifecycleManager>(
        ::AppLifecycleManager
    )
}
