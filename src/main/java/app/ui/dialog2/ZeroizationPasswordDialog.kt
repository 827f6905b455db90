/*
 * Shows a password dialog from an inflated layout, with set and cancel buttons. Each read of
 * getDialog makes the dialog non-cancelable. In onStart the positive button's handler is swapped
 * for MultiActionClickListener, which gets both the dialog and this fragment.
 */
package app.ui.dialog2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.chat3.DialogClickListener
import app.postsummary.coroutines.ClickHandler
import app.ui.MultiActionClickListener
import io.society.R

class ZeroizationPasswordDialog:DialogFragment() {

    /**
     * Starts null, and this class never reads it itself.
     */
    var listener: PasswordListener? = null

    interface PasswordListener {
        fun onSubmit(psw: String)
        fun onCancel()
        fun isValid(): Boolean
    }



    companion object{
        const val MODE_NONE = 0
    }


    // The dialog cannot be dismissed by the user; cancel events go to DialogCancelListener
    override fun getDialog(): Dialog? {
        // Runs on every getDialog call, including the one in onStart, so both settings are
        // reapplied each time; before onCreateDialog runs, super returns null and both calls are
        // skipped.
        val dialog = super.getDialog()
        dialog?.setOnCancelListener(DialogCancelListener(this))
        dialog?.setCancelable(false)
        return dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return AlertDialog.Builder(requireContext())
            .setView(LayoutInflater.from(requireContext()).inflate(R.layout.dialog_fragment_zeroization_password,null))
            .setPositiveButton(R.string.set, DialogClickListener.OTHER_LISTENER)
            .setNegativeButton(R.string.cancel, ClickHandler(this))
            .create()
    }

    override fun onStart() {
        super.onStart()
        // The cast holds because onCreateDialog returns an AlertDialog. super.onStart must run
        // first because it shows the dialog, and getButton only has buttons after that.
        val d: AlertDialog =  getDialog() as AlertDialog
        // Replaces the button's default handler so a click does not dismiss the dialog on its own
        val positiveButton: Button = d.getButton(DialogInterface.BUTTON_POSITIVE)
        val doSomething = MultiActionClickListener(d, this)
        positiveButton.setOnClickListener(doSomething)

    }


}
