/*
 * Receives a log entry's time, level, source, message and error.
 */
package app.wire;

import java.util.logging.Level;

public interface LogPublisher {
    void publish(long timestamp, Level level, String source, String message, Throwable thrown);
}
