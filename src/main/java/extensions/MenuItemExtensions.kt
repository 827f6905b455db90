package extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MenuItem

/** Shows the item's current title in the given colour (a colour value, not a resource). */
fun MenuItem.setTitleColor(color: Int): MenuItem {
    val text = SpannableString(title ?: "")
    text.setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
    return setTitle(text)
}
