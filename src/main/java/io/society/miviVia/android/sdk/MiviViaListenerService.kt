/*
 * Keeps the app's listener running as a foreground service that cannot be bound. onCreate shows
 * the notification from the application's notification manager and takes a partial wake lock,
 * which onDestroy releases. onStartCommand tells the application the listener started and stops
 * the service if that fails. onDestroy reports the stop and shuts down OSAdapter.
 */
package io.society.miviVia.android.sdk

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import logging.Logger2
import app.listener.MiviViaApplication
import app.wire.OSAdapter
import app.wire.ValidationException

class MiviViaListenerService : Service() {

    /**
     * Lazy, so the wake lock is created on its first use in onCreate; a partial lock keeps the CPU
     * running while the screen is off.
     */
    private val wakeLock = lazy {
        (getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK, "io.Example::ExampleWakeLockForReceivingActions"
        )
    }

    override fun onCreate() {
        super.onCreate()
        val app = application as MiviViaApplication
        val notification = app.getApplicationNotificationManager().buildNotification(
            applicationContext,
            packageName
        )

        // The notification id passed to startForeground must be nonzero.
        startForeground(1337, notification)
        // Acquired with no timeout, so the lock stays held until onDestroy releases it.
        wakeLock.value.acquire()
    }

    override fun onDestroy() {
        // Logging here and below runs only when Logger2 has at least one tree.
        if (Logger2.treeCount() > 0)
            Logger2.debug(null, "onDestroy: Called")
        wakeLock.value.release()
        if (Logger2.treeCount() > 0)
            Logger2.debug(null, "Calling White Star shutdown")
        // A ValidationException from the stop notification or from shutdown is only logged, and
        // finally runs super.onDestroy even if another exception escapes.
        try {
            (application as? MiviViaApplication)?.notifyListenerStopped()
            OSAdapter.getInstance().shutdown()
        } catch ( e: ValidationException) {
            if (Logger2.treeCount() > 0)
                Logger2.debug(e, "error when calling shut down after the service is destoryed")
        } finally {
            super.onDestroy()
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        if (Logger2.treeCount() > 0)
            Logger2.debug(null, "onBind Called")
        // Returning null means clients can only start this service, never bind to it.
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (Logger2.treeCount() > 0)
            Logger2.debug(null, "onStartCommand: called")
        try {
            (application as? MiviViaApplication)?.notifyListenerStarted()
        } catch (e: ValidationException) {
            if (Logger2.treeCount() > 0)
                Logger2.error(e, "onStartCommand: Crashed  ${e.message}")
            // If the start notification fails, the service stops itself and removes its foreground
            // notification.
            stopSelf()
            stopForeground(true)
        }
        // START_NOT_STICKY: if the system kills the service, it is not recreated until something
        // starts it again.
        return START_NOT_STICKY
    }

}
