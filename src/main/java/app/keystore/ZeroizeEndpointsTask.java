/*
 * Runs one wipe step and then releases whichever thread is waiting on the given SignalBarrier.
 * Mode 0 zeroizes the endpoints, and any other mode deletes the cache store directory. The waiter
 * is woken by clearing the barrier's owner field and unparking that thread, which ends its
 * awaitNanos loop.
 */
package app.keystore;

import app.endpoint.EndpointManager;

import app.cache.CacheStore;

import app.util2.AppUtils;

import java.util.concurrent.locks.LockSupport;
import java.util.logging.Level;

/** Zeroizes endpoints (mode 0) or the secure file system, then wakes the thread waiting on the barrier. */
    public final class ZeroizeEndpointsTask implements Runnable {
        public final SignalBarrier owner;
        public final int mode;

        public ZeroizeEndpointsTask(SignalBarrier owner, int mode) {
            this.owner = owner;
            this.mode = mode;
        }

        @Override
        public final void run() {
            switch (mode) {
                case 0:
                    try {
                        EndpointManager.zeroize();
                        // Setting the field to null ends the waiter's loop condition, and
                        // getAndSet returns the waiting thread exactly once. It returns null when
                        // nobody is waiting.
                        Thread thread = owner.ownerUpdater.getAndSet(owner, null);
                        if (thread != null) {
                            LockSupport.unpark(thread);
                        }
                        SecurityManager.LOG.log(Level.FINE, "Endpoints Zeroized");
                    } catch (Exception ignored) {}
                    break;
                default:
                    try {
                        AppUtils.deleteRecursively(CacheStore.directory);
                        Thread thread = owner.ownerUpdater.getAndSet(owner, null);
                        if (thread != null) {
                            LockSupport.unpark(thread);
                        }
                        SecurityManager.LOG.log(Level.FINE, "Secure File System Zeroized");
                    } catch (Exception ignored) {}
                    break;
            }
        }
    }
