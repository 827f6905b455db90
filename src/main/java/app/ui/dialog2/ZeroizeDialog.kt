/*
 * Shows a confirmation dialog with the same layout as the password dialog, with message text from
 * the fragment arguments and zeroize, cancel and remove buttons. Cancel and remove both use
 * DialogClickListener with this fragment and differ only by the integer 0 or 1. As in the password
 * dialog, reading getDialog makes it non-cancelable, and onStart swaps the positive handler for
 * MultiActionClickListener.
 */
package app.ui.dialog2

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.postsummary.coroutines.NoOpDialogListener
import app.ui.MultiActionClickListener
import io.society.R

class ZeroizeDialog:DialogFragment() {

    @JvmField var listener: ZeroizeListener? = null

    interface ZeroizeListener {
        fun onSubmit(psw: String)
        fun onRemove()
        fun onCancel()
        fun isValid(): Boolean
    }



    companion object{
        const val MODE_NONE = 0
    }


    // The dialog cannot be dismissed by the user; cancel events go to DialogCancelListener
    override fun getDialog(): Dialog? {
        val dialog = super.getDialog()
        dialog?.setOnCancelListener(DialogCancelListener(this))
        dialog?.setCancelable(false)
        return dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_fragment_zeroization_password,null)
        // The !! throws NullPointerException if the inflated layout has no tvZeroization view.
        val textView:TextView = view.findViewById<TextView>(R.id.tvZeroization)!!
        // With no arguments Bundle the safe call gives null, and a Bundle without this key gives
        // the empty default.
        textView.setText(arguments?.getString("io.society.miviVia.android.sdk.zeroization.ZerozieDialog",""))
        return AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(R.string.zeroize, NoOpDialogListener.OTHER_INSTANCE)
            .setNegativeButton(R.string.cancel, DialogClickListener(this, 0))
            .setNeutralButton(R.string.remove, DialogClickListener(this, 1))
            .create()
    }

    override fun onStart() {
        super.onStart()
        // super.onStart has already shown the dialog, so getButton can return the positive button.
        val d: AlertDialog =  getDialog() as AlertDialog
        // Replaces the button's default handler so a click does not dismiss the dialog on its own
        val positiveButton: Button = d.getButton(DialogInterface.BUTTON_POSITIVE)
        val doSomething = MultiActionClickListener(d, this)
        positiveButton.setOnClickListener(doSomething)

    }


}
