/*
 * Checked exception signalling that the user cancelled an action, with a fixed message.
 */
package app.chat3;

public final class UserCancelledException extends Exception {
    public UserCancelledException() {
        super("User Cancelled Action");
    }
}
