package passwordrecovery

import android.widget.TextView

/**
 * The keyboard's action key on the unlock-key field (the handler the screen builds under
 * EditorActionHandler's name): it submits the typed code.
 */
internal fun EditorActionHandler(fragment: PasswordRecoveryUnlockKeyFragment): TextView.OnEditorActionListener =
    TextView.OnEditorActionListener { _, _, _ ->
        fragment.submitRecoveryCode()
        true
    }
