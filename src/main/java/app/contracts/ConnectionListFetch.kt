/*
 * Loads the view's endpoints as contact items and sets each item's connection type from the view's
 * best type for its federation. It then hands the list to the presenter's dialogs. With refresh
 * true, the refreshing indicator is shown before the load and hidden before the result appears.
 */
package app.contracts

import app.ui.AppUtils
import logging.Logger2

internal class ConnectionListFetch(
    private val refresh : Boolean,
    private val presenter: ConnectionListContract
) {
    public suspend fun getConnections() {
        // The refreshing indicator shows only on refresh.
        if(refresh) {
            presenter.dialogs.showRefreshing()
        }
        var _connections = presenter.view
            .endpoints
            .let { AppUtils.toContactItems(it) }
            .toMutableList()
        _connections.forEach { connection ->
            connection.connectionType = presenter.view
                .getBestConnectionTypeForFederation(
                    connection.federationId
                )
        }

        // Building the joined label string is skipped when no logging tree would receive it.
        if (Logger2.treeCount() > 0) {
            Logger2.log(
                null,
                "getConnections: Human Connections = " +
                    _connections.joinToString { connection -> connection.endpoint.label }
            )
        }
        if(refresh) {
            presenter.dialogs.hideRefreshing()
        }
        with(_connections) {
            // An empty list shows the empty state, and the shown list is cleared before a
            // non-empty one is passed in.
            if (isEmpty()) {
                presenter.dialogs.showEmptyState()
            } else {
                presenter.dialogs.clearConnections()
                presenter.dialogs.showConnections(this)
            }
        }
    }
}
