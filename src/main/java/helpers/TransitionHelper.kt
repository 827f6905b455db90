package helpers

import android.view.ViewGroup
import app.events.UpdateListener
import app.keyboard.KeyboardVisibilityHelper

/**
 * Tells a screen when the soft keyboard opens or closes over its content, through
 * KeyboardVisibilityHelper's layout watch.
 */
class TransitionHelper(listener: KeyboardListener) {

    interface KeyboardListener {
        fun onKeyboardShown()
        fun onKeyboardHidden()
    }

    private val helper = KeyboardVisibilityHelper(object : UpdateListener {
        override fun onUpdate() = listener.onKeyboardShown()
        override fun onBatchDone() = listener.onKeyboardHidden()
    })

    fun register(content: ViewGroup) = helper.attach(content)

    fun unregister(content: ViewGroup) = helper.detach(content)
}
