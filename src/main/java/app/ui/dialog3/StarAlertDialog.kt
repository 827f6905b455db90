/*
 * Wraps an AlertDialog.Builder around one inflated custom layout, so callers fill in an icon,
 * title, message and two buttons through chained setters. The dialog is created once in init,
 * right after the view is attached. Every later setter therefore edits views of that already-built
 * dialog, and show() displays it rather than building a new one. Both buttons dismiss the dialog
 * by default, and bindButton can replace that listener with one that dismisses and then runs a
 * handler. Setting a message hides the custom frame, while the icon, title and message stay gone
 * until set.
 */
package app.ui.dialog3

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.util3.setGone
import app.util3.setVisible
import io.society.R

open class StarAlertDialog(context: Context) : AlertDialog.Builder(context, R.style.RoundedAlertDialog) {

    @JvmField val dialog: AlertDialog
    val iconImage: ImageView
    val messageView: TextView
    val customView: FrameLayout
    val titleView: TextView
    val confirmButton: TextView
    val cancelButton: TextView

    init {

        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.alert_dialog_mivivia, null)
        iconImage = view.findViewById<ImageView>(R.id.dialogIconImage)!!
        messageView = view.findViewById<TextView>(R.id.dialogMessage)!!
        customView = view.findViewById<FrameLayout>(R.id.dialogCustomView)!!
        titleView = view.findViewById<TextView>(R.id.dialogTitle)!!
        cancelButton = view.findViewById<TextView>(R.id.dialogBtnCancel)!!
        confirmButton = view.findViewById<TextView>(R.id.dialogBtnConfirm)!!

        // setView must come before create, because create copies the builder's settings into the
        // dialog and later builder changes do not reach it.
        setView(view)

        dialog = this.create()

        // Optional parts start hidden and are shown once they are set
        iconImage.setGone()
        titleView.setGone()
        messageView.setGone()

        val dismissClickListener = View.OnClickListener {
            dialog.dismiss()
        }

        confirmButton.setOnClickListener(dismissClickListener)
        cancelButton.setOnClickListener(dismissClickListener)
    }


    /**
     * Returns the dialog made in init instead of letting the builder create a second one, so
     * repeated calls show the same instance.
     */
    override fun show(): AlertDialog {
        return dialog.also {
            it.show()
        }
    }

    /** The dialog built in init, for the Java callers that ask for it rather than read the field. */
    fun getDialog(): AlertDialog = dialog

    open fun setMessageRes(
        @StringRes text: Int
    ): StarAlertDialog {

        val text = context.getString(text)
        setMessageText(text = text)

        return this
    }

    fun setMessageText(
        text: String?
    ): StarAlertDialog {

        // A null text leaves the message, the custom frame and their visibility unchanged.
        text?.let {

            customView.setGone()
            messageView.setVisible()
            messageView.text = text
        }

        return this
    }

    open fun setTitleRes(
        @StringRes text: Int
    ): StarAlertDialog {
        val text = context.getString(text)
        setTitleText(text = text)

        return this
    }

    fun setTitleText(
        text: String?
    ): StarAlertDialog {

        if (text != null) {
            titleView.setVisible()
            titleView.text = text
        } else {
            // With no title, the icon gets an end margin of med_margin instead, and the title
            // stays hidden.
            val startMargin = context.resources.getDimension(R.dimen.med_margin).toInt()
            val lp = iconImage.layoutParams as ConstraintLayout.LayoutParams
            lp.marginEnd = startMargin
            iconImage.layoutParams = lp

        }

        return this
    }

    override fun setIcon(
        @DrawableRes drawableRes: Int,
    ): StarAlertDialog {

        // Throws if the resource yields no drawable, before any view is changed.
        val my = ContextCompat.getDrawable(context, drawableRes)
            ?: throw IllegalArgumentException(
                "iconDrawableRes does not exist in" +
                        "ContextCompat.getDrawable"
            )

        iconImage.setVisible()
        // Once an icon is shown, the title is centred vertically beside it.
        titleView.gravity = Gravity.CENTER_VERTICAL

        iconImage.setImageDrawable(my)

        return this
    }

    fun setConfirmButton(
        @StringRes text: Int? = null,
        @ColorRes color: Int? = null,
        onClick: (() -> Unit)? = null
    ): StarAlertDialog {

        // A null text or color passes through as null, and bindButton then leaves that attribute
        // of the button as it is.
        val text = text?.let { context.getString(it) }
        bindButton(
            button = confirmButton,
            text = text,
            textColor = color,
            onClick = onClick
        )

        return this
    }

    /**
     * Works like setConfirmButton but never changes the button's text.
     */
    fun setConfirmButtonColor(
        @ColorRes color: Int? = null,
        onClick: (() -> Unit)? = null
    ): StarAlertDialog {

        bindButton(
            button = confirmButton,
            text = null,
            textColor = color,
            onClick = onClick
        )

        return this
    }

    fun setCancelButton(
        @StringRes text: Int? = null,
        @ColorRes color: Int? = null,
        onClick: (() -> Unit)? = null
    ): StarAlertDialog {

        val text = text?.let { context.getString(it) }
        bindButton(
            button = cancelButton,
            text = text,
            textColor = color,
            onClick = onClick
        )

        return this
    }

    fun bindButton(
        button: TextView,
        text: String?,
        textColor: Int?,
        onClick: (() -> Unit)?
    ): StarAlertDialog {

        text?.let {
            button.text = it
        }

        textColor?.let {
            val res = ContextCompat.getColor(context, it)
            // The colour resource is resolved and applied as the button's background.
            button.setBackgroundColor(res)
        }

        onClick?.let {
            // Dismisses first and then runs onClick; without onClick the listener from init stays,
            // so the button only dismisses.
            button.setOnClickListener { _ -> dialog.dismiss(); it() }
        }

        return this
    }

    /**
     * Applies to the already-created dialog, since the builder's own flag would no longer reach
     * it, and returns the builder for chaining.
     */
    override fun setCancelable(cancelable: Boolean): AlertDialog.Builder {
        dialog.setCancelable(cancelable)

        return this
    }
}
