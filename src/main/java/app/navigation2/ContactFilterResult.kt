package app.navigation2

/**
 * A navigation instruction that a view model emits and AppUtils.executeNavInstruction carries out
 * on a NavController.
 */
abstract class ContactFilterResult(@JvmField val destinationId: Int)
