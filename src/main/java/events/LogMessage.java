package events;

/**
 * A log entry that a contract posts on its message bus: the text and, if any, its cause.
 */
public final class LogMessage {
    public final String text;
    public final Throwable cause;

    private LogMessage(String text, Throwable cause) {
        this.text = text;
        this.cause = cause;
    }

    public static LogMessage create(String text, Throwable cause) {
        return new LogMessage(text, cause);
    }

    @Override
    public String toString() {
        return cause == null ? text : text + ": " + cause;
    }
}
