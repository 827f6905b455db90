/*
 * Waits up to the given timeout for the contract to initialize, then notifies its listener.
 */
package app.contracts

class PermissionCheckTask(
    private val contract: MiviViaContract,
    private val timeoutMillis: Long
) {
    suspend fun checkPermissions() {
        contract.waitAndLogInitialized(timeoutMillis)
        contract.listener.notifyChecksComplete()
    }
}
