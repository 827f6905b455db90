/*
 * Timer task that sets the watcher's visible count back to -1 and reports idle to its listener.
 */
package app.content;

import java.util.TimerTask;

public final class ShutdownTask extends TimerTask {
    public final ActivityWatcher watcher;

    public ShutdownTask(ActivityWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        watcher.visibleCount = -1;
        watcher.listener.onIdle();
    }
}
