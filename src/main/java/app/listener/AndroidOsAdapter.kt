/*
 * Supplies the Android side of the LogConfig contract: device facts read from Build, system
 * resources and the package manager, fixed values such as the capability list and host name, and
 * the app's teardown. getDeviceType and getDeviceName catch platform exceptions and return a
 * default label instead. close clears notification channels, then either hands shutdown to a local
 * broadcast when OSAdapter still has a vault, or wipes every shared-preferences file and ends the
 * process. reset only raises the broadcast action that MandatoryUpdateReceiver matches.
 */
package app.listener

import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.endpoint.Capability
import app.endpoint.EntityType
import app.intent.DeviceUtils
import app.intent.KronosState
import app.model2.DeviceKind
import app.notification.NotificationChannelsBase
import app.subscription3.Store
import app.wire.LogConfig
import app.wire.OSAdapter
import io.society.miviVia.android.sdk.CloseAppCleanly
import io.society.miviVia.android.sdk.common.DeviceType
import logging.Logger2
import java.io.File
import kotlin.system.exitProcess

class AndroidOsAdapter(private val context: Context, private val settings: ListenerVariant) : LogConfig {

    /**
     * Reads wall-clock milliseconds from KronosState's clock; before KronosState reports
     * initialized it throws IllegalStateException rather than falling back to another time source.
     */
    override fun currentTime(): Long
        {
            if (!KronosState.initialized) {
                throw IllegalStateException("Must call Kronos.initialize(application) before getting time")
            }
            return KronosState.kronosClock.currentTimeMillis()
        }

    override fun getDeviceKind(): DeviceKind
        = settings.region

    override fun getDeviceType(): String
        {
            var type: DeviceType
            try {
                // Takes the size bucket of the system-wide configuration, not the app's; LARGE and
                // XLARGE pass the >= test (for example XLARGE, 4, against LARGE, 3), and every
                // smaller bucket takes the watch/phone branch.
                val scrlayout = Resources.getSystem().configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
                if (scrlayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    // A large screen counts as a laptop when any one of three checks holds: a
                    // named system feature, Build.DEVICE matching DeviceUtils.cheetsPattern, or
                    // the PC feature; the car and television tests run only when all three fail.
                    type = if (context.packageManager.hasSystemFeature("org.chromium.arc.device_management")
                        || (Build.DEVICE != null && DeviceUtils.cheetsPattern.matches(Build.DEVICE))
                        || context.packageManager.hasSystemFeature(PackageManager.FEATURE_PC)) {
                        DeviceType.laptop
                    } else {
                        // The UI mode service is fetched again for each test; a large screen that
                        // is in neither car nor television mode ends as tablet.
                        if ((context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_CAR) {
                            DeviceType.car
                        } else if ((context
                                .getSystemService(Context.UI_MODE_SERVICE) as UiModeManager)
                                .currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
                            DeviceType.tv
                        } else {
                            DeviceType.tablet
                        }
                    }
                } else {
                    // Small screens are only ever watch or phone: the watch UI mode gives watch,
                    // every other mode gives phone.
                    if ((context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).currentModeType == Configuration.UI_MODE_TYPE_WATCH) {
                        type = DeviceType.watch
                    } else {
                        type = DeviceType.phone
                    }
                }
            } catch (e: Exception) {
                // Any exception in the checks above becomes unknown instead of propagating; the
                // log call runs only when Logger2 has at least one logger.
                if (Logger2.loggerCount() > 0) Logger2.log(e, "getDeviceType threw an exception")
                type = DeviceType.unknown
            }

            return type.name
        }

    override fun isVerbose(): Boolean
        = settings.isRestricted

    override fun getHostName(): String
        = "backend.example"

    override fun getDeviceName(): String
        {
            try {
                // Joins manufacturer and model with one space, e.g. "Acme" and "X1" give "Acme
                // X1"; if this throws, the fixed fallback below is returned.
                return Build.MANUFACTURER + " " + Build.MODEL
            } catch (e: Exception) {
            }

            return "Android Device"
        }

    override fun getDataDirectory(): File
        = context.filesDir

    override fun getCapabilities(): List<Capability>
        {
            return listOf(
                Capability.passwordRecoveryProvider,
                Capability.preventsScreenCapture,
                Capability.normeBex
            )
        }

    override fun getCache(): Store
        = Store.valueOf("googlePlay")

    override fun getRole(): EntityType
        = EntityType.human

    /**
     * Steps run in order: notification channels are removed first, then the branch depends on
     * whether OSAdapter's singleton still has a vault.
     */
    override fun close() {
        val wan = OSAdapter.getInstance()
        val miviViaApplication = context.applicationContext as MiviViaApplication
        val anm = miviViaApplication.applicationNotificationManager
        if (Logger2.loggerCount() > 0) Logger2.log(null, "exit: Zeroizing Finished EXIT")
        anm.clearChannels()
        if (wan.hasVault()) {
            if (Logger2.loggerCount() > 0) Logger2.log(null, "exit: is still inited")
            val sp = context.getSharedPreferences(
                "io.society.miviVia.android.sdk.zeroization.ZeroizationBroadcastReceiver_NAME_PREFS",
                Context.MODE_PRIVATE
            )
            // The close broadcast is sent only if commit reports that the flag was written; when
            // commit returns false, no broadcast goes out.
            if (sp.edit().putBoolean("io.society.miviVia.android.sdk.zeroization.ZeroizationBroadcastReceiver_IS_RUNNING", false).commit()) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                    Intent(context, CloseAppCleanly::class.java).apply { action = "io.society.miviVia.android.sdk.CloseAppCleanly" }
                )
            }
        } else {
            if (Logger2.loggerCount() > 0) Logger2.log(null, "exit: is not inited")
            val ctx = context
            // filesDir's parent is the app's data directory, whose shared_prefs folder holds one
            // XML file per preferences name; e.g. settings.xml is opened as settings, emptied
            // through its editor, then deleted from disk. A null parent or listing skips the wipe.
            ctx.filesDir.parent?.let { path ->
                val sharedPreferencesFolder = File("$path/shared_prefs/")
                sharedPreferencesFolder.list()?.forEach { fileName ->
                    val newFile = fileName.replace(".xml", "")
                    val sharedPref = ctx.getSharedPreferences(newFile, Context.MODE_PRIVATE)
                    sharedPref.edit().clear().commit()
                    File(sharedPreferencesFolder, fileName).delete()
                }
            }

            // exitProcess returns Nothing, so this branch never comes back to the caller; the
            // process ends with status 0 after the wipe.
            exitProcess(0)
        }
    }

    /**
     * Broadcasts locally that a mandatory update is required.
     */
    override fun reset() {
        // Uses the same action string MandatoryUpdateReceiver matches, delivered only within this
        // process through LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("io.society.OpenSocietyReceiver_MANDATORY_UDPATE_REQUIRED_ACTION"))
    }

}

/**
 * Deletes every notification channel the app has registered, so that none is left behind once
 * the app has been zeroized.
 */
private fun NotificationChannelsBase.clearChannels() {
    // Deletes, by id, each channel the system currently lists for this app.
    notificationManager.notificationChannels.forEach { notificationManager.deleteNotificationChannel(it.id) }
    // Empties the local channels collection as well, so it no longer names channels that were just
    // deleted.
    channels.clear()
}
