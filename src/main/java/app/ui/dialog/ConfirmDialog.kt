package app.ui.dialog

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import io.society.R

/**
 * Asks the user to confirm an action. The title and message are string resources (0 = none); a
 * message text, when given, replaces the message resource. OK runs the confirmed action, cancel
 * only dismisses.
 */
class ConfirmDialog @JvmOverloads constructor(
    private val context: Context,
    @StringRes private val titleRes: Int,
    @StringRes private val messageRes: Int = 0,
    private val message: String? = null,
    private val confirmedAction: () -> Unit = {},
) {

    fun show(): AlertDialog {
        val builder = AlertDialog.Builder(context)
        if (titleRes != 0) {
            builder.setTitle(titleRes)
        }
        if (message != null) {
            builder.setMessage(message)
        } else if (messageRes != 0) {
            builder.setMessage(messageRes)
        }
        builder.setPositiveButton(R.string.ok) { _, _ -> confirmedAction() }
        builder.setNegativeButton(R.string.cancel, null)
        return builder.show()
    }
}
