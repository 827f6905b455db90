/*
 * Unchecked reader error made from a message, or wrapping a cause and reusing its message.
 */
package app.text;

public class ReaderException extends RuntimeException {
    public ReaderException(String message) {
        super(message);
    }

    public ReaderException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
