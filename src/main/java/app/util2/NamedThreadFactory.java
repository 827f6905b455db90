/*
 * Creates threads named from a prefix and a running counter, all in one thread group, each forced
 * to non-daemon and normal priority.
 */
package app.util2;


import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final ThreadGroup group;
    public final String namePrefix;
    /**
     * The counter starts at 1, so prefix "io" yields "io-thread-1", then "io-thread-2";
     * getAndIncrement keeps numbers unique across threads.
     */
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    public NamedThreadFactory(String prefix) {
        SecurityManager securityManager = System.getSecurityManager();
        // The group is fixed at construction: it comes from the security manager if one is
        // installed, otherwise from the constructing thread.
        this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = prefix + "-thread-";
    }

    @Override // java.util.concurrent.ThreadFactory
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadCounter.getAndIncrement(), 0L);
        // A new thread inherits daemon status and priority from the thread creating it, so both
        // are reset here.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }
}
