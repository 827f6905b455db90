package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.message2.FileType
import com.google.android.material.snackbar.Snackbar
import java.util.Locale

/**
 * Helpers for messages (toasts and snackbars), lists, e-mail text, file icons and lazy values,
 * called from screens of every area.
 */
object ContextUtils {

    // ---- messages: the supplier's text as a toast on the main thread

    private fun toast(context: Context?, message: Function0<*>) {
        if (context == null) return
        val app = context.applicationContext ?: context
        val show = Runnable { Toast.makeText(app, message.invoke().toString(), Toast.LENGTH_LONG).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
    }

    @JvmStatic
    fun <T : Fragment> showMessage(context: T, message: Function0<*>) = toast(context.context, message)

    @JvmStatic
    fun showMessage(context: Context?, message: Function0<*>) = toast(context, message)

    @JvmStatic
    fun showToast(fragment: Fragment, message: Function0<*>) = toast(fragment.context, message)

    @JvmStatic
    fun showToast(context: Context?, message: Function0<*>) = toast(context, message)

    @JvmStatic
    fun showError(fragment: Fragment, message: Function0<*>) = toast(fragment.context, message)

    @JvmStatic
    fun showError(context: Context?, message: Function0<*>) = toast(context, message)

    @JvmStatic
    fun showErrorMessage(fragment: Fragment, message: Function0<*>) = toast(fragment.context, message)

    @JvmStatic
    fun showErrorMessage(context: Context?, message: Function0<*>) = toast(context, message)

    @JvmStatic
    fun showErrorMessage(fragment: Fragment, message: String) = toast(fragment.context) { message }

    @JvmStatic
    fun showFragmentMessage(fragment: Fragment, message: Function0<*>) = toast(fragment.context, message)

    @JvmStatic
    fun runWithFragment(fragment: Fragment, message: Function0<*>) = toast(fragment.context, message)

    @JvmStatic
    fun runOnUiThread(fragment: Fragment, message: Function0<*>) = toast(fragment.context, message)

    @JvmStatic
    fun show(context: Context?, message: Function0<*>) = toast(context, message)

    @JvmStatic
    fun reportError(context: Context?, message: Function0<*>) = toast(context, message)

    @JvmStatic
    fun handleError(context: Context?, message: Function0<*>) = toast(context, message)

    @JvmStatic
    fun announce(context: Context?, message: Function0<*>) = toast(context, message)

    /** Copies the supplier's text to the clipboard. */
    @JvmStatic
    fun copyToClipboard(context: Context, text: Function0<*>) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager? ?: return
        val value = text.invoke().toString()
        clipboard.setPrimaryClip(ClipData.newPlainText(value, value))
    }

    // ---- snackbars with one action

    @JvmStatic
    fun makeSnackbar(view: View, message: String, actionText: String, duration: Int, action: Function0<*>): Snackbar =
        Snackbar.make(view, message, duration).apply {
            setAction(actionText) { action.invoke() }
            show()
        }

    @JvmStatic
    fun showSnackbar(view: View, message: String, actionText: String, duration: Int, action: Function0<*>): Snackbar =
        makeSnackbar(view, message, actionText, duration, action)

    @JvmStatic
    fun showActionMessage(view: View, message: String, actionText: String, duration: Int, action: Function0<*>): Snackbar =
        makeSnackbar(view, message, actionText, duration, action)

    /**
     * A snackbar on the fragment's view, not shown yet. Bit 4 of mask: the duration is the
     * default, long.
     */
    @JvmStatic
    fun createActionPrompt(fragment: Fragment, message: String, actionText: String, duration: Int, action: Function0<*>, mask: Int): Snackbar =
        Snackbar.make(fragment.requireView(), message, if (mask and 4 != 0) Snackbar.LENGTH_LONG else duration).apply {
            setAction(actionText) { action.invoke() }
        }

    // ---- lists

    @JvmStatic
    fun scrollToTop(recyclerView: RecyclerView) = recyclerView.scrollToPosition(0)

    @JvmStatic
    fun resetScroll(recyclerView: RecyclerView) = recyclerView.scrollToPosition(0)

    @JvmStatic
    fun scrollTo(recyclerView: RecyclerView, position: Int, smooth: Boolean) {
        if (smooth) recyclerView.smoothScrollToPosition(position) else recyclerView.scrollToPosition(position)
    }

    @JvmStatic
    fun scrollToPosition(recyclerView: RecyclerView, position: Int, smooth: Boolean) = scrollTo(recyclerView, position, smooth)

    @JvmStatic
    fun scrollToEnd(recyclerView: RecyclerView) {
        val count = recyclerView.adapter?.itemCount ?: 0
        if (count > 0) recyclerView.scrollToPosition(count - 1)
    }

    // ---- views

    /** Fades the view out and back in; bit 1 of mask: the start delay is the default, none. */
    @JvmStatic
    fun animate(view: View, startDelay: Long, mask: Int) {
        view.animate().alpha(0.3f).setStartDelay(if (mask and 1 != 0) 0L else startDelay).setDuration(150L)
            .withEndAction { view.animate().alpha(1f).setDuration(150L).start() }.start()
    }

    @JvmStatic
    fun animateView(view: View, startDelay: Long, mask: Int) = animate(view, startDelay, mask)

    /** Blocks further clicks on the view for a second. */
    @JvmStatic
    fun clickWithTimeout(view: View) {
        view.isEnabled = false
        view.postDelayed({ view.isEnabled = true }, 1000L)
    }

    @JvmStatic
    fun setIconTint(item: MenuItem, color: Int) = MenuItemCompat.setIconTintList(item, ColorStateList.valueOf(color))

    /** The drawable ic_filetype_<type>, or ic_filetype_unknown where there is none. */
    @JvmStatic
    fun getFileTypeIcon(fileType: FileType?, resources: Resources): Int {
        val id = if (fileType == null) 0
        else resources.getIdentifier("ic_filetype_" + fileType.name.lowercase(Locale.ROOT), "drawable", "io.society")
        return if (id != 0) id else resources.getIdentifier("ic_filetype_unknown", "drawable", "io.society")
    }

    @JvmStatic
    fun fileIconRes(fileType: FileType?, resources: Resources): Int = getFileTypeIcon(fileType, resources)

    @JvmStatic
    fun loadBitmap(uri: Uri, context: Context): Bitmap? = try {
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }

    // ---- numbers and text

    @JvmStatic
    fun percentOf(part: Long, whole: Long): Int = if (whole == 0L) 0 else (part * 100L / whole).toInt()

    @JvmStatic
    fun percent(part: Long, whole: Long): Int = percentOf(part, whole)

    /** Seconds as m:ss. */
    @JvmStatic
    fun formatSeconds(seconds: Int): String = String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)

    @JvmStatic
    fun formatTime(seconds: Int): String = formatSeconds(seconds)

    @JvmStatic
    fun isNotBlank(text: CharSequence?): Boolean = text != null && text.isNotBlank()

    @JvmStatic
    fun isValidEmail(text: CharSequence?): Boolean =
        text != null && Patterns.EMAIL_ADDRESS.matcher(text.toString().trim()).matches()

    /** True when every address of a comma, semicolon or space separated list is an e-mail. */
    @JvmStatic
    fun isEmail(text: String): Boolean {
        val emails = parseEmails(text)
        return emails.isNotEmpty() && emails.all { isValidEmail(it) }
    }

    @JvmStatic
    fun parseEmails(text: String): List<String> = text.split(Regex("[,;\\s]+")).filter { it.isNotEmpty() }

    /** True when every address has a domain with a dot and a top-level part of two letters or more. */
    @JvmStatic
    fun hasValidDomain(text: String): Boolean = parseEmails(text).all { email ->
        val domain = email.substringAfterLast('@', "")
        val dot = domain.lastIndexOf('.')
        dot > 0 && domain.length - dot - 1 >= 2
    }

    // ---- lazy values

    @JvmStatic
    fun <T> lazy(initializer: Function0<T>): Lazy<T> = kotlin.lazy(initializer)

    @JvmStatic
    fun <T> lazyCompute(initializer: Function0<T>): Lazy<T> = kotlin.lazy(initializer)
}
