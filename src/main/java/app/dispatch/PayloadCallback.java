package app.dispatch;

/**
 * Hears how a transaction ended: onConnected with the reply (null when there is none), or
 * onSendFailed when it could not be sent or was not answered in time.
 */
public interface PayloadCallback {
    void onConnected(Message message);

    void onSendFailed();
}
