package ui.signet

import androidx.appcompat.app.AlertDialog
import app.endpoint.NodeSettings
import app.ui.dialog3.StarAlertDialog
import io.society.R

/**
 * The revoke dialog of a connection (the connection list's long press, the profile's link
 * action). Confirming hands the removal to the listener's onNegative (RevokeAction); cancelling
 * only closes the dialog; closing it either way reports onDismiss.
 */
fun SignetDialogs.showRevokeDialog(endpoint: NodeSettings, listener: SignetDialogs.DialogListener): AlertDialog {
    val dialog = StarAlertDialog(context)
        .setTitleRes(R.string.revoke_connection_title)
        .setMessageText(context.getString(R.string.revoke_connection_message, endpoint.label))
        .setConfirmButton(R.string.revoke_connection, R.color.mivivia_red, RevokeAction(listener))
        .setCancelButton(R.string.cancel)
        .show()
    dialog.setOnDismissListener { listener.onDismiss() }
    return dialog
}
