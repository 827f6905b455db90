package app.dispatch;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs how many reconcile actions of one kind a database synchronization applies.
 */
public final class SyncLog {

  private SyncLog() {
  }

  /**
   * The pattern's {0} gets the number of actions (entries of a collection or map).
   */
  public static void log(Object actions, Logger logger, Level level, String pattern) {
    if (logger.isLoggable(level)) {
      int count = actions instanceof Collection ? ((Collection<?>) actions).size()
          : actions instanceof Map ? ((Map<?, ?>) actions).size() : 1;
      logger.log(level, pattern, count);
    }
  }
}
