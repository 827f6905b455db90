package ui

import androidx.fragment.app.Fragment
import app.ui.ContextUtils
import com.google.android.material.snackbar.Snackbar

// The Kotlin call form of the one-action snackbar that ContextUtils holds.

/** A long snackbar on the fragment's view with one action; the caller shows it. */
fun Fragment.actionSnackbar(message: String, actionText: String, actionClick: () -> Unit): Snackbar =
    ContextUtils.createActionPrompt(this, message, actionText, Snackbar.LENGTH_LONG, actionClick, 0)
