package app.contracts

import logging.Logger2

internal class ConnectionListFetch(
    private val refresh : Boolean,
    private val presenter: ConnectionListContract
) {
    public suspend fun getConnections() {
        // Dialogs are stopped and restarted only on refresh. Otherwise they stay in their current
        // state.
        if(refresh) {
            presenter.dialogs.onStop()
        }
        var _connections = presenter.view
            .getEndpoints()
            .toContactItems()
            .toMutableList()
        // One connection-type lookup per connection, keyed by its federation ID.
        _connections.forEach { connection ->
            connection.connectionType = presenter.view
                .getBestConnectionTypeForFederation(
                    connection.endpoint.federationID
                )
        }

        // The joined name list is built only when a logging tree is present.
        if (Logger2.treeCount() > 0) {
            Logger2.log(
                null,
                "getConnections: Human Connections = " +
                    _connections.joinToString { connection -> connection.endpoint.endpointName }
            )
        }
        if(refresh) {
            presenter.dialogs.onStart()
        }
        with(_connections) {
            if (isEmpty()) {
                presenter.dialogs.showEmptyState()
            } else {
                // Cleared first so the list is replaced, not appended to.
                presenter.dialogs.clearConnections()
                presenter.dialogs.showConnections(this)
            }
        }
    }
}
