/*
 * Throwable subclass carrying only a message; it is not an Exception subtype.
 */
package app.util3;

public final class TransferException extends Throwable {
    public TransferException(String str) {
        super(str);
    }
}
