package dialogs;

/**
 * Title and message of a confirmation dialog; each bit of defaultsMask (1 title, 2 message) leaves
 * that one unset.
 */
public final class DialogOptions {
    public final String title;
    public final String message;

    public DialogOptions(String title, String message, int defaultsMask) {
        this.title = (defaultsMask & 1) != 0 ? null : title;
        this.message = (defaultsMask & 2) != 0 ? null : message;
    }
}
