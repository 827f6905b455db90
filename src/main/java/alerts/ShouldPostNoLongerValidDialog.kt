package alerts

import android.content.Context
import app.ui.dialog3.StarAlertDialog
import io.society.R

/**
 * Tells the user that the post on screen is no longer available (removed, outcast or unreachable);
 * its one button runs [onConfirm], which leaves the screen.
 */
class ShouldPostNoLongerValidDialog(context: Context, onConfirm: () -> Unit) : StarAlertDialog(context) {
    init {
        setTitleRes(R.string.post_no_longer_available)
        setMessageRes(R.string.post_no_longer_available_message)
        setConfirmButton(R.string.ok, null, onConfirm)
        setCancelable(false)
    }
}
