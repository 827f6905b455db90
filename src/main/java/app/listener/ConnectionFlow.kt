/*
 * Maps a flow of CoreInteractor connection states to booleans, each the state's isConnected();
 * every collect re-collects upstream through a fresh ConnectionCollector.
 */
package app.listener

import app.interactors2.CoreInteractor.ConnectionState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import logging.Logger2

class ConnectionFlow(private val upstream: Flow<ConnectionState>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(ConnectionCollector(collector))
    }

    private class ConnectionCollector(private val collector: FlowCollector<Boolean>): FlowCollector<ConnectionState> {
        override suspend fun emit(value: ConnectionState) {
            if (Logger2.loggerCount() > 0) Logger2.log(null, "Core Connection updated to $value and is connected: ${value.isConnected()}")
            // Each upstream value is forwarded, so repeated equal states produce repeated
            // booleans.
            collector.emit(value.isConnected())

        }
    }
}
