package app.contracts

internal class ConnectionPoke(
    private val presenter: ConnectionListContract
) {
    public suspend fun pokeConnections() {
        // If pokeConnections throws, onStart is never reached.
        presenter.dialogs.onStop()
        presenter.view.pokeConnections()
        presenter.dialogs.onStart()
    }
}
