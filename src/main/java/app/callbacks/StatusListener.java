/*
 * Callback contract: receives a selected address string, and a request to dismiss.
 */
package app.callbacks;

public interface StatusListener {
    void onSelected(String addr);

    void dismiss();
}
