/*
 * Bridges app lifecycle, visibility and memory callbacks to the SDK and to the
 * SocietyNotificationManager singleton. onCreate builds the notification helper and the
 * conversation listener, registers an ActivityWatcher with this class as its listener, registers a
 * receiver for one broadcast action, and adds the manager to the visibility listeners. onVisible
 * and onHidden toggle the SDK's active flag, and onForeground and onBackground set initialized and
 * fan out to those listeners. notifyListenerStarted attaches the manager to the client,
 * conversation, update, channel and endpoint listener sets and starts two IO coroutines.
 * notifyListenerStopped undoes this, then cancels the manager's scope and clears its context.
 */
package io.society

import app.endpoint.EndpointManager
import android.app.NotificationManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.IntentFilter
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import androidx.work.OneTimeWorkRequestBuilder
import channels.ChannelEvents
import logging.Logger2
import app.config.ClientSettings
import app.content.ActivityWatcher
import app.content.WatcherConfig
import app.messaging.ConversationManager
import app.intent.SharedPrefs
import io.society.miviVia.android.sdk.jobs.CleanUpWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.listener.MiviViaApplication
import app.listener.MiviViaListener
import app.listener.MiviViaListenerArgs
import app.notifications3.SocietyNotificationManager
import ui.signet.AppConfig
import ui.signet.NotificationHelper
import updates.UpdateEvents
import app.mivivia.ConversationListener

/**
 *
 * [SocietyApplication]
 *
 * Android Application Class
 *
 */
class SocietyApplication : MiviViaApplication(AppConfig.USE_SITE_FOR_UPDATE, "google"), ActivityWatcher.Listener,
    CameraXConfig.Provider {
    
    /**
     * Sets active to true first, so decidePolicy and updateCleanUpSchedule both read the new value
     * rather than the old one.
     */
    override fun onVisible() {
        miviViaSdk.apply { 
            this.active = true
            this.navigatorContract.decidePolicy(showLogs, this.active)
            this.updateCleanUpSchedule(active)
        }
    }

    /**
     * Mirrors onVisible with false, again assigning before the two calls that read it.
     */
    override fun onHidden() {
        miviViaSdk.apply {
            this.active = false
            this.navigatorContract.decidePolicy(showLogs, this.active)
            this.updateCleanUpSchedule(active)
        }
    }

    /**
     * SocietyNotificationManager is added as one of these in onCreate, so it receives every
     * foreground and background change.
     */
    interface ApplicationVisibilityListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    /**
     * Being a set, adding the same listener again leaves it called only once per change.
     */
    val listeners = mutableSetOf<ApplicationVisibilityListener>()

    /**
     * initialized is set before listeners run, so any listener that reads it already sees true.
     */
    override fun onForeground() {
        initialized = true
        listeners?.forEach {
            it.onVisibilityChanged(true)
        }
    }

    override fun onBackground() {
        initialized = false
        listeners?.forEach {
            it.onVisibilityChanged(false)
        }
    }


    /**
     * super.onCreate runs first; the listener factory and the watcher config below then read
     * navigator and miviViaSdk.
     */
    override fun onCreate() {
        super.onCreate()
        applicationNotificationManager = NotificationHelper(this)
        // The factory result is cast; any other type throws ClassCastException here and aborts
        // onCreate.
        applicationMiviViaListener = ConversationListener.FACTORY.create(
            args = MiviViaListenerArgs(
                navigator,
                miviViaSdk.getPowerReceiver()
            )
        ) as MiviViaListener
        // Activity lifecycle events reach this class through the ActivityWatcher.Listener
        // interface it implements.
        this.registerActivityLifecycleCallbacks(
            ActivityWatcher(
                WatcherConfig(
                    this.navigator, 0L, 0L, 0L, 14
                ),
                this
            )
        )
        val intentFilter = IntentFilter()
        // Only broadcasts with exactly this action string reach openSocietyReceiver.
        intentFilter.addAction("io.society.OpenSocietyReceiver_RESTART ACTION")
        registerReceiver(
            openSocietyReceiver,
            intentFilter
        )
        listeners.add(SocietyNotificationManager)
    }

    /**
     * Initialised during construction, so it already exists when onCreate registers it, and the
     * same instance is used for the app's lifetime.
     */
    val openSocietyReceiver = OpenSocietyReceiver()

    /**
     * Only levels at or above TRIM_MEMORY_RUNNING_CRITICAL queue cleanup; for example RUNNING_LOW
     * (10) only logs, while RUNNING_CRITICAL (15) or UI_HIDDEN (20) also enqueue the worker.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (Logger2.treeCount() > 0) {
            Logger2.log(null, "onTrimMemory: hit with level $level")
        }
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) {
            val workManager = miviViaSdk.workManager
            // A new request is built on each call, so repeated critical trims each enqueue another
            // one-time CleanUpWorker, gated by ClientSettings.defaultConfig constraints.
            val workRequest = OneTimeWorkRequestBuilder<CleanUpWorker>()
                .setConstraints(ClientSettings.defaultConfig)
                .build()
            if (Logger2.treeCount() > 0) {
                Logger2.log(null, "CleanUpWorker : One Time Scheduled")
            }
            workManager.enqueue(workRequest)
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()

        if (Logger2.treeCount() > 0) {
            Logger2.log(null, "onLowMemory: hit")
        }
    }

    /**
     * Listener removal happens only while the client is running, but the scope is cancelled and
     * appContext cleared in every case.
     */
    override fun notifyListenerStopped() {
        applicationMiviViaListener.unregisterListeners()
        val manager = SocietyNotificationManager
        if (manager.client.isRunning()) {
            manager.client.ensureInitialized()
            manager.client.conversationListeners.remove(manager)
            ConversationManager.listeners.remove(manager)
            manager.client.ensureInitialized()
            manager.client.updateListeners.remove(manager)
            UpdateEvents.listeners.remove(manager)
            manager.client.channelListeners.remove(manager)
            manager.client.ensureInitialized()
            ChannelEvents.listeners.remove(manager)
            EndpointManager.endpointListeners.remove(manager)
            // Each subscribed channel is dropped both from the client's subscriptions and from
            // ChannelEvents.
            for (channel in manager.subscribedChannels) {
                manager.client.ensureInitialized()
                manager.client.channelSubscriptions.remove(manager, channel)
                ChannelEvents.unsubscribe(manager, channel)
            }
        }
        // Cancelling the scope stops the two coroutines launched in notifyListenerStarted.
        manager.scope.cancel()
        manager.appContext = null
    }

    /**
     * When the client is disabled, only the application listener is registered; addIfAbsent keeps
     * repeated starts from adding the manager twice.
     */
    override fun notifyListenerStarted() {
        applicationMiviViaListener.registerListeners()
        val manager = SocietyNotificationManager
        val context: Context = applicationContext
        if (manager.client.enabled) {
            manager.appContext = context
            // Reuse the cached preferences only when they belong to the notifications store
            val cachedPrefs = SharedPrefs.instance
            // A cached instance under any other prefs name is replaced globally with the
            // notifications store.
            if (cachedPrefs == null || "NOTIFICATIONS_PREFS" != cachedPrefs.prefsName) {
                SharedPrefs.instance = SharedPrefs(context, "NOTIFICATIONS_PREFS", null)
            }
            // Non-null here because the instance was either already set or assigned just above.
            manager.preferences = SharedPrefs.instance!!
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.externalNotificationManager = notificationManager
            // Groups are created before channels, so channels that name a group find it existing.
            notificationManager.createNotificationChannelGroups(manager.channelGroups)
            manager.externalNotificationManager?.createNotificationChannels(manager.channels)
            manager.client.ensureInitialized()
            manager.client.conversationListeners.addIfAbsent(manager)
            ConversationManager.listeners.addIfAbsent(manager)
            manager.client.ensureInitialized()
            manager.client.updateListeners.addIfAbsent(manager)
            UpdateEvents.listeners.addIfAbsent(manager)
            manager.client.channelListeners.addIfAbsent(manager)
            manager.client.ensureInitialized()
            ChannelEvents.listeners.addIfAbsent(manager)
            // A new connection (its federation's first member) raises the manager's notification.
            EndpointManager.endpointListeners.addIfAbsent(manager)
            val scope = manager.scope
            val dispatcher = Dispatchers.IO
            // Both jobs run independently on IO; neither waits for the other.
            scope.launch(dispatcher) {
                manager.processSystemNotifications()
            }
            scope.launch(dispatcher) {
                manager.removeNotifications()
            }
            if (Logger2.treeCount() > 0) {
                // Logs "null" when there is no current conversation.
                Logger2.log(null, "Notification Conversation ID = ${manager.currentConversation?.id}")
            }
        }
    }

    override fun onIdle() {}

    override fun getCameraXConfig(): CameraXConfig {
        // Supplies CameraX with the Camera2 implementation's default configuration.
        return Camera2Config.defaultConfig()
    }


}
