package options;

/**
 * Title and message of an alert; with the default mask (bit 1 title, bit 2 message) an option
 * left to its default is null.
 */
public final class AlertOptions {
    public final String title;
    public final String message;

    public AlertOptions(String title, String message, int mask) {
        this.title = (mask & 1) != 0 ? null : title;
        this.message = (mask & 2) != 0 ? null : message;
    }
}
