package app.keystore;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.LockSupport;

/**
 * Lets one thread wait until another thread signals it.
 * Only one thread can wait at a time, otherwise an exception will be
 * thrown.
 */
public final class SignalBarrier {

    // the waiting thread; the updater finds this field by its name "a"
    public volatile Thread a;
    public final AtomicReferenceFieldUpdater<SignalBarrier, Thread> ownerUpdater;

    /**
     * Creates a barrier without an owner.
     *
     */
    public SignalBarrier() {
        super();
        this.ownerUpdater = AtomicReferenceFieldUpdater.newUpdater(SignalBarrier.class, Thread.class, "a");
        this.a = null;
    }

    /** Waits until signalled or until the given time has passed.
     *
     * @param nanos the time to wait in nanoseconds
     * @return the remaining time in nanoseconds
     * @throws InterruptedException if the waiting thread was interrupted
     */
    public long awaitNanos(long nanos) throws InterruptedException {
        if (nanos <= 0l) return 0l;
        Thread current = Thread.currentThread();
        if (!this.ownerUpdater.compareAndSet(this, null, current))
            throw new IllegalStateException("A second thread tried to acquire a signal barrier that is already owned.");
        final long endAt = System.nanoTime() + nanos;
        while (this.ownerUpdater.get(this) != null && nanos > 0l && !current.isInterrupted()) {
            LockSupport.parkNanos(nanos);
            nanos = Math.max(endAt - System.nanoTime(), 0l);
        }
        this.ownerUpdater.compareAndSet(this, current, null);
        if (Thread.interrupted()) throw new InterruptedException();
        return nanos;
    }
}
