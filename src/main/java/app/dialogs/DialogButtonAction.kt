package app.dialogs

/**
 * A dialog button's action after the dialog has closed itself (StarAlertDialog closes first): the
 * follow-up it is given, or nothing more when it has none (a plain OK).
 */
class DialogButtonAction(private val followUp: (() -> Unit)?) : () -> Unit {
    override fun invoke() {
        followUp?.invoke()
    }
}
