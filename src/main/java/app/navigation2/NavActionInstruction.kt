package app.navigation2

/**
 * The flows' "go on to the main screen" step: MainActivity opened on the area [action] (1 after
 * login or a password change, 4 after a NormeBex drop), as every collector does for OpenMainView
 * (ChangePasswordFragmentOld opens MainActivity on view 1 for it).
 */
class NavActionInstruction(@JvmField val action: Int) : OpenMainView(action)
