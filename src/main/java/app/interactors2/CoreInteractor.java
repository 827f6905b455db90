/*
 * Interactor for core connection status, built on ConnectionsListInteractor. By default it uses
 * the shared OSAdapter and the IO dispatcher, and it defines the ConnectionState steps.
 */
package app.interactors2;

import app.wire.OSAdapter;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

public final class CoreInteractor extends ConnectionsListInteractor {

    public enum ConnectionState {
        NONE,
        IPS_NO_CORE,
        DISCOVERY_MODE,
        CORE_CONNECTED;

        /**
         * IPS_NO_CORE and DISCOVERY_MODE do not count as connected.
         */
        public final boolean isConnected() {
            return this == CORE_CONNECTED;
        }
    }

    public CoreInteractor() {
        super(OSAdapter.getInstance(), Dispatchers.getIO());
    }

    /**
     * Lets callers supply their own adapter and dispatcher instead of the defaults.
     */
    public CoreInteractor(OSAdapter miviVia, CoroutineDispatcher dispatcher) {
        super(miviVia, dispatcher);
    }
}
