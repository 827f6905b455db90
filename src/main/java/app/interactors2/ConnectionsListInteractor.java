/*
 * Interactor for the connection list. The no-argument constructor uses the shared OSAdapter and
 * the default coroutine dispatcher, while the other takes both explicitly.
 */
package app.interactors2;

import app.wire.OSAdapter;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public class ConnectionsListInteractor extends MiviViaInteractor2 {
    public ConnectionsListInteractor() {
        super(OSAdapter.getInstance(), Dispatchers.getDefault());
    }

    public ConnectionsListInteractor(OSAdapter miviVia, CoroutineDispatcher dispatcher) {
        super(miviVia, dispatcher);
    }
}
