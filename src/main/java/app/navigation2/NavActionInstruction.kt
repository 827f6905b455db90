package app.navigation2

/**
 * An instruction that the NavController does not carry out: executeNavInstruction returns false
 * for it, and the host then finishes its activity.
 */
class NavActionInstruction(@JvmField val action: Int) : ContactFilterResult(0)
