/*
 * Drives the recovery step that shows a code. On view creation it hooks a PasswordGenerator to the
 * countdown timer and starts the timer. onJoinNamed puts the received text into the code field and
 * makes that field read-only. The host activity, cast to PasswordRecoveryView, gets its button
 * label on each resume, and the presenter is built in onAttach, before any view exists.
 */
package passwordrecovery

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import app.contracts2.UserContract2
import app.events.JoinNamedListener
import io.society.R
import io.society.customviews.CountdownTimerView
import app.media2.BaseMediaFragment

class PasswordRecoverySixDigitsFragment :
    BaseMediaFragment(R.layout.fragment_password_recovery_six_digits), JoinNamedListener {
    lateinit var presenter: UserContract2

    /**
     * Throws ClassCastException on first use if the host does not implement PasswordRecoveryView;
     * lazy keeps the result of that first cast.
     */
    private val recoveryViewModel by lazy {
        context as PasswordRecoveryView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CountdownTimerView>(R.id.cdtvPasswordRecovery)
            .listener = PasswordGenerator(this)
        requireView().findViewById<CountdownTimerView>(R.id.cdtvPasswordRecovery).startTimer()

    }

    override fun onJoinNamed(joinName: String) {
        requireView().findViewById<TextInputEditText>(R.id.tvPasswordRecoveryCode).gravity =
            Gravity.CENTER

        requireView().findViewById<TextInputEditText>(R.id.tvPasswordRecoveryCode).isFocusable =
            false
        requireView().findViewById<TextInputEditText>(R.id.tvPasswordRecoveryCode)
            .isCursorVisible = false
        // Removing the key listener, together with turning off focus and the cursor, stops the
        // user from editing, while setText below still fills the field.
        requireView().findViewById<TextInputEditText>(R.id.tvPasswordRecoveryCode).setKeyListener(null)

        requireView().findViewById<TextInputEditText>(R.id.tvPasswordRecoveryCode).setText(joinName)
    }

    /**
     * The host's recovery button is labelled "I have my unlock key" each time this step resumes.
     */
    override fun onResume() {
        super.onResume()

        recoveryViewModel.showPassword(getString(R.string.i_have_my_unlock_key))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        presenter = UserContract2(this)
    }

    override fun onFirstShow() {

    }

    override fun onLeave() {

    }
}
