package shutdown

import kotlin.system.exitProcess

/**
 * The last steps of a logout, posted to the main looper once the MiviVia service is shut down.
 */
object ShutdownActions {

    /** Ends the app's process, as the other shutdown paths do (exitProcess(0)). */
    @JvmField
    val EXIT_PROCESS = Runnable { exitProcess(0) }
}
