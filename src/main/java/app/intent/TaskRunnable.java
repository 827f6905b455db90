/*
 * A single Runnable that carries one of six background jobs, chosen by which constructor set kind;
 * run casts target back to that type and does the job. The jobs clear the zeroization running flag
 * and broadcast a restart, pump queued log records to listeners or stdout, trim an oversized
 * cache, index conversations once the vault is loaded, dispatch navigator policy events, and
 * expire subscriber entries. The log and navigator jobs block on take inside loops and return only
 * when those loops end.
 */
package app.intent;

import android.content.Intent;
import android.content.SharedPreferences;

import io.society.miviVia.android.sdk.zeroization.ZeroizationIntentService;

import java.text.MessageFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import app.dispatch.Navigator;
import app.dispatch.PeerNotifyConsumer;
import app.dispatch.PolicyEvent;
import app.messaging.ChangeHandler;
import app.messaging.ConversationManager;
import app.messaging.RecoveryAction;
import app.messaging.StorageAction;
import app.model2.Cache;
import app.subscription3.ExpiryHandler;
import app.subscription3.SubscriptionManager;
import app.util2.AppUtils;
import app.wire.OSAdapter;
import app.wire.RecordDispatcher;
import kotlin.jvm.internal.Intrinsics;

public final class TaskRunnable implements Runnable {
    /**
     * Set only by the constructors, to a value from 1 to 6; the default case of run handles 6.
     */
    public final int kind;
    public final Object target;

    public TaskRunnable(ZeroizationIntentService target) {
        this.kind = 1;
        this.target = target;
    }

    public TaskRunnable(OSAdapter target) {
        this.kind = 2;
        this.target = target;
    }

    public TaskRunnable(Cache target) {
        this.kind = 3;
        this.target = target;
    }

    public TaskRunnable(HashSet target) {
        this.kind = 4;
        this.target = target;
    }

    public TaskRunnable(Navigator target) {
        this.kind = 5;
        this.target = target;
    }

    public TaskRunnable(SubscriptionManager target) {
        this.kind = 6;
        this.target = target;
    }

    @Override
    public final void run() {
        switch(this.kind) {
            case 1: {
                ZeroizationIntentService service = (ZeroizationIntentService) this.target;
                Intrinsics.checkNotNullParameter(service, "this$0");
                SharedPreferences preferences = service.preferences;
                // preferences is checked like an uninitialized lateinit property; the throw null
                // after it is never reached.
                if (preferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("preferences");
                    throw null;
                }

                // apply writes asynchronously, and the flag is cleared before the restart
                // broadcast goes out.
                preferences.edit()
                        .putBoolean("io.society.miviVia.android.sdk.zeroization.ZeroizationBroadcastReceiver_IS_RUNNING", false)
                        .apply();

                // Broadcast the restart action
                service.sendBroadcast(new Intent("io.society.OpenSocietyReceiver_RESTART ACTION"));
                return;
            }
            case 2: {
                OSAdapter adapter = (OSAdapter) this.target;

                // running is checked only between records, so once it is cleared the loop ends
                // after the next take returns. Exceptions, interruption included, are swallowed
                // and that record is dropped.
                while (adapter.running) {
                    try {
                        LogRecord event = (LogRecord) adapter.logQueue.take();
                        final String loggerName = event.getLoggerName();
                        // Records from the listed library loggers are dropped; the "java" prefix
                        // already covers "javax". A null logger name throws here and the record is
                        // dropped.
                        if (!loggerName.startsWith("java") && !loggerName.startsWith("io.netty") && !loggerName.startsWith("javax") && !loggerName.startsWith("sun") && !loggerName.startsWith("jdk") && !loggerName.startsWith("com.sun") && !loggerName.startsWith("webkit") && !loggerName.startsWith("com.google") && !loggerName.startsWith("io.grpc")) {
                            // MessageFormat fills {0}, {1} from the parameters and treats single
                            // quotes as quoting, so "it's" loses its apostrophe.
                            String message = MessageFormat.format(event.getMessage(), event.getParameters());
                            Throwable exception = event.getThrown();
                            Level level = event.getLevel();
                            // With no listeners, the record goes to stdout as the date, the time
                            // with milliseconds, the level left-justified to 7 columns, the logger
                            // name and the message, plus the exception message when there is one.
                            if (adapter.listeners.isEmpty()) {
                                if (exception != null) {
                                    System.out.printf("[%1$tF %1$tT.%1$tL] [%2$-7s] [%3$s] %4$s %n", new Date(event.getMillis()), level, loggerName, message + " <ex= " + exception.getMessage() + ">");
                                } else {
                                    System.out.printf("[%1$tF %1$tT.%1$tL] [%2$-7s] [%3$s] %4$s %n", new Date(event.getMillis()), level, loggerName, message);
                                }
                            } else {
                                adapter.listeners.forEach(
                                        new RecordDispatcher(event, level, loggerName, message, exception));
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            }
            case 3: {
                Cache cache = (Cache) this.target;
                // Removes the entry at the front of accessQueue from both structures until the map
                // fits: size 103 with maxSize 100 makes three removals.
                while (cache.map.size() > cache.maxSize) {
                    Cache.TimestampedKey toRemove = (Cache.TimestampedKey) cache.accessQueue.first();
                    cache.accessQueue.remove(toRemove);
                    cache.map.remove(toRemove.key);
                }
                return;
            }
            case 4: {
                HashSet ids = (HashSet) this.target;
                // The conversation files are read with the vault's key: indexing waits until the vault is loaded.
                try {
                    ConversationManager.vaultLoaded.await();
                } catch (InterruptedException e) {
                    // If interrupted while waiting, nothing is indexed and keepWaiting stays
                    // unchanged.
                    return;
                }
                // forEach on a parallel stream returns only after every id is handled, so
                // keepWaiting is cleared after all of them.
                ConversationManager.conversationIds.stream().parallel().forEach(new ChangeHandler(ids, 0));
                // The conversations are indexed by type: startup has completed (waitForStart).
                ConversationManager.keepWaiting = false;
                // restore stored publishers (read with the vault's key too)
                if (ConversationManager.coreMode) {
                    // Restores publishers found under publisherDirectory, then resumes
                    // publications for every owner now in publishersByOwner.
                    AppUtils.walkPaths(ConversationManager.publisherDirectory, false).forEach(StorageAction.RESTORE_PUBLISHER);
                    ConversationManager.publishersByOwner.keySet().forEach(RecoveryAction.RESUME_PUBLICATIONS);
                }
                return;
            }
            case 5: {
                Navigator navigator = (Navigator) this.target;
                boolean running = true;

                while (running) {
                    try {
                        PolicyEvent event = (PolicyEvent) navigator.events.take();
                        // Type 1 runs PeerNotifyConsumer(event, 1) for each listener, type 3 runs
                        // PeerNotifyConsumer(event, 0), type 2 ends the loop, and other types are
                        // ignored. Swallowed exceptions keep the loop alive, so only type 2 stops
                        // it.
                        switch (event.type - 1) {
                            case 0:
                                navigator.listeners.forEach(new PeerNotifyConsumer(event, 1));
                                break;
                            case 1:
                                running = false;
                                break;
                            case 2:
                                navigator.listeners.forEach(new PeerNotifyConsumer(event, 0));
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
                Navigator.logger.log(Level.INFO, "Navigator event thread exited");
                return;
            }
            default: {
                SubscriptionManager manager = (SubscriptionManager) this.target;

                try {
                    // Both cutoffs come from the current timestamp: with timestamp 1,000,000 and
                    // maxAgeMillis 600,000, maxAge is 400,000.
                    long maxAge = OSAdapter.getTimestamp() - SubscriptionManager.maxAgeMillis;
                    long expirationTime = OSAdapter.getTimestamp() - SubscriptionManager.graceMillis;
                    manager.subscriberEntries.forEach(
                            new ExpiryHandler(manager, maxAge, expirationTime));
                } catch (Exception e) {
                    // A failure partway stops the sweep; it is logged as a warning and run
                    // returns.
                    SubscriptionManager.logger.log(Level.WARNING, "Error checking subscriber entries", e);
                }
                return;
            }
        }
    }
}
