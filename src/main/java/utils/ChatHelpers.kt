package utils

import android.app.AlertDialog
import android.content.Context
import android.text.format.Formatter
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import io.society.R

/** Whether [value] lies between [from] and [to], both included (the chat list's "close to the end"). */
fun isInRange(value: Int, from: Int, to: Int): Boolean = value in from..to

/** The byte count as a readable size such as "2.5 MB". */
fun Long.formatFileSize(context: Context): String = Formatter.formatFileSize(context, this)

/** Shows the message in an alert with an OK button; nothing is shown once the fragment is detached. */
fun Fragment.showErrorAlert(message: () -> String) {
    val context = context ?: return
    AlertDialog.Builder(context)
        .setTitle(R.string.error)
        .setMessage(message())
        .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
        .show()
}

/** Closes the soft keyboard that the fragment's view has open. */
fun Fragment.hideKeyboard() {
    val view = view ?: return
    val inputManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.hideSoftInputFromWindow(view.windowToken, 0)
}
