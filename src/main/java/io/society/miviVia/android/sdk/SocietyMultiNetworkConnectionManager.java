/*
 * Tracks whether a cellular and a Wi-Fi network with internet capability are available and, after
 * a change, asks the app to recheck login and network state after a delay. The constructor builds
 * one request builder and one callback per transport. Each callback sets its flag on onAvailable
 * or clears it on onLost, then calls reEvaluate. reEvaluate reads both flags under lock, logs the
 * combined ConnectionType and schedules a named timer of delayMs. When the timer fires, it calls
 * checkLoggedIn on the OSAdapter and then reevaluateNetwork on the shared NetworkMonitor instance.
 */
package io.society.miviVia.android.sdk;

import logging.Logger2;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import kotlin.Unit;

import app.dispatch.NetworkMonitor;

import java.util.logging.Logger;

import app.intent.TimerScheduler;

import app.wire.OSAdapter;
import app.wire.ValidationException;

import kotlin.jvm.internal.Intrinsics;

public final class SocietyMultiNetworkConnectionManager {
    /**
     * This is a builder, not a built request: it matches cellular transport with internet
     * capability and must be built before it is used with the ConnectivityManager.
     */
    public final NetworkRequest.Builder cellRequest;
    public final ConnectivityManager connectivityManager;
    public final CellNetworkCallback cellCallback;
    public final WifiNetworkCallback wifiCallback;
    public final NetworkRequest.Builder wifiRequest;
    /**
     * reEvaluate holds this monitor while it reads both connection flags; scheduleReevaluation
     * synchronizes on this instance instead, which is a separate monitor.
     */
    public final Object lock = new Object();
    public final OSAdapter society;

    /**
     * The callbacks set and clear both flags; they start false, so the logged state is NONE until
     * a callback reports a network.
     */
    public boolean cellConnected = false;
    public boolean wifiConnected = false;
    /**
     * Wait in milliseconds between a connection change and the timer action: 5000 is 5 seconds.
     */
    public final long delayMs = 5000;
    public final TimerScheduler timer = new TimerScheduler();

    public final synchronized void scheduleReevaluation() {
        // The timer is named, and its action runs once delayMs has passed, not at the moment of
        // the network event.
        timer.scheduleTimer(
                this.delayMs,
                "SocietyMultiNetworkConnectionManager_Timer",
                new kotlin.jvm.functions.Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        try {
                            if (Logger2.treeCount() > 0)
                                Logger2.debug(null, "useTheLatest: Connection change finally settled down calling reEval.");
                            if (Logger2.treeCount() > 0)
                                Logger2.debug(null, "Settled and Now reevaluating");
                            // checkLoggedIn runs first; if it throws ValidationException,
                            // reevaluateNetwork is skipped and the exception is swallowed, as is a
                            // NullPointerException from either call.
                            society.checkLoggedIn();
                            Logger networkLogger = NetworkMonitor.LOG;
                            NetworkMonitor.Holder.INSTANCE.reevaluateNetwork();
                        } catch (ValidationException | NullPointerException ignored) {
                        }
                        return Unit.INSTANCE;
                    }
                });
    }

    public SocietyMultiNetworkConnectionManager(OSAdapter miviVia, ConnectivityManager connectivityManager) {
        Intrinsics.checkNotNullParameter(miviVia, "miviVia");
        this.society = miviVia;
        this.connectivityManager = connectivityManager;

        // Cellular network request for internet capability
        cellRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // WiFi network request for internet capability
        wifiRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        wifiCallback = new WifiNetworkCallback();
        cellCallback = new CellNetworkCallback();
    }

    /**
     * Maps both flags to one ConnectionType for the log, then schedules the timer. For example,
     * cellConnected true and wifiConnected false gives CELL_ONLY, both true gives BOTH and both
     * false gives NONE.
     */
    public static final void reEvaluate(SocietyMultiNetworkConnectionManager manager) {
        synchronized (manager.lock) {
            try {
                if (Logger2.treeCount() > 0)
                    Logger2.debug(null, "Connection State: " + (manager.cellConnected && manager.wifiConnected ? ConnectionType.BOTH :
                            manager.cellConnected ? ConnectionType.CELL_ONLY :
                                    manager.wifiConnected ? ConnectionType.WIFI_ONLY :
                                            ConnectionType.NONE));
                manager.scheduleReevaluation();
            } catch (Exception e) {
                if (Logger2.treeCount() > 0)
                    Logger2.debug(null, "logState: Connection changed but society not ready.");
            }
        }
    }

    /**
     * onLost clears the flag no matter which Wi-Fi network was lost, since no Network object is
     * stored.
     */
    private class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            Intrinsics.checkNotNullParameter(network, "network");
            super.onAvailable(network);
            wifiConnected = true;
            SocietyMultiNetworkConnectionManager.reEvaluate(SocietyMultiNetworkConnectionManager.this);
        }

        @Override
        public void onLost(Network network) {
            Intrinsics.checkNotNullParameter(network, "network");
            super.onLost(network);
            wifiConnected = false;
            SocietyMultiNetworkConnectionManager.reEvaluate(SocietyMultiNetworkConnectionManager.this);
        }
    }

    /**
     * Like the Wi-Fi callback, it keeps a single flag and stores no Network, so the last event
     * received decides the state.
     */
    private class CellNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            Intrinsics.checkNotNullParameter(network, "network");
            super.onAvailable(network);
            cellConnected = true;
            SocietyMultiNetworkConnectionManager.reEvaluate(SocietyMultiNetworkConnectionManager.this);
        }

        @Override
        public void onLost(Network network) {
            Intrinsics.checkNotNullParameter(network, "network");
            super.onLost(network);
            cellConnected = false;
            SocietyMultiNetworkConnectionManager.reEvaluate(SocietyMultiNetworkConnectionManager.this);
        }
    }

    /**
     * Used only to label the logged state; reEvaluate checks BOTH first, then CELL_ONLY, then
     * WIFI_ONLY, and otherwise NONE.
     */
    public enum ConnectionType {
        NONE,
        WIFI_ONLY,
        CELL_ONLY,
        BOTH,
    }
}
