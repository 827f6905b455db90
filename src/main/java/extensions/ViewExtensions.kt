package extensions

import android.view.View

/** Acts as a tap on the view: runs its click listener and shows it pressed for a moment. */
fun View.notifyUiNow(pressedMillis: Long = 100L) {
    performClick()
    isPressed = true
    invalidate()
    postDelayed({
        invalidate()
        isPressed = false
    }, pressedMillis)
}
