package app.navigation2

/**
 * Pops the back stack by one destination.
 */
object NavBackInstruction : ContactFilterResult(0) {
    @JvmField
    val Back: NavBackInstruction = this
}
