package app.navigation2

/**
 * Pops the back stack up to the destination, and the destination itself when inclusive.
 */
class NavPopInstruction(destinationId: Int, @JvmField val inclusive: Boolean) : ContactFilterResult(destinationId)
