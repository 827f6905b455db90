/*
 * Callbacks reporting a CoreInteractor connection state, a pending state, or a failure.
 */
package app.events;

import app.interactors2.CoreInteractor;

public interface ResultListener {
    void onResponse(CoreInteractor.ConnectionState connectionState);
    void onPending();
    void onFailure();
}
