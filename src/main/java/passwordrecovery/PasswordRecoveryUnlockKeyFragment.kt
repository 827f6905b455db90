/*
 * Collects an unlock key, sends it for recovery and reacts to the outcome. A regex filter limits
 * what can be typed, and the editor action goes to EditorActionHandler. submitRecoveryCode strips
 * hyphens and launches attemptPasswordRecovery in the contract's scope. Results arrive through the
 * WriteListener callbacks, which show a toast, open the password change screen, reselect or
 * dismiss the host, or flag the field. The contract is created in onAttach, so it exists before
 * any submission.
 */
package passwordrecovery

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import app.contracts2.SettingsContract as PasswordRecoveryContract
import app.contracts2.attemptPasswordRecovery
import app.events.WriteListener
import io.society.R
import io.society.ui.password.ChangePasswordActivity
import app.keystore.HackTimeUnit
import kotlinx.coroutines.launch
import app.ui.listeners2.EditorActionHandler
import app.media2.BaseMediaFragment
import app.ui.AndroidUtils
import app.intent.RegexInputFilter

class PasswordRecoveryUnlockKeyFragment :
    BaseMediaFragment(R.layout.fragment_password_recovery_unlock_key),
    WriteListener {
    private lateinit var passwordRecoveryContract: PasswordRecoveryContract

    private val recoveryViewModel by lazy {
        context as PasswordRecoveryView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Accepts only lowercase letters, digits 2 to 7 and hyphens, and is paired with an
        // InvalidCharacterListener for this fragment.
        val inputFilter = RegexInputFilter(
            "[a-z2-7-]*",
            InvalidCharacterListener(
                this
            )
        )

        requireView().findViewById<TextInputEditText>(R.id.etPassRecoveryText).setFilters(
            arrayOf(
                inputFilter
            )
        )

        requireView().findViewById<TextInputEditText>(R.id.etPassRecoveryText).setOnEditorActionListener(
            EditorActionHandler(
                this
            )
        )

        // Falls back to empty text when the fragment has no context.
        requireView().findViewById<TextView>(R.id.tvPasswordRecoveryDescription).text =
            context?.getString(R.string.type_unlock_key) ?: ""
    }

    override fun onWrite(analysis: HackTimeUnit) {
        // Any analysis that is measured opens the password change screen, and so does
        // changePassword even when it is not measured; every other analysis shows its name in a
        // toast.
        if (!HackTimeUnit.isMeasured(analysis) && analysis != HackTimeUnit.changePassword) {
            Toast.makeText(
                context, analysis.name,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            context?.let { c ->

                val i = Intent(c, ChangePasswordActivity::class.java)
                // NEW_TASK with CLEAR_TASK empties the current task first, so pressing back does
                // not lead into the recovery screens.
                val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                i.flags = flags
                c.startActivity(i)
            }
        }
    }

    override fun onBlock() {
        recoveryView().onSelected(null)
    }

    override fun onAck() {
        recoveryView().dismiss()
    }

    override fun onFinish() {
        requireView().findViewById<TextInputEditText>(R.id.etPassRecoveryText).error =
            getString(R.string.password_recovery_error)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        passwordRecoveryContract = PasswordRecoveryContract(this)
    }

    override fun onResume() {
        super.onResume()

        recoveryView().showPassword(getString(R.string.attempt_recovery))
    }

    override fun onFirstShow() {

    }

    override fun onLeave() {

    }

    private fun recoveryView() = recoveryViewModel

    fun submitRecoveryCode() {
        AndroidUtils.hideFragmentKeyboard(this)
        val contract = passwordRecoveryContract
        // Hyphens are dropped before sending: abcd-efgh becomes abcdefgh.
        val cleanText =
            requireView().findViewById<TextInputEditText>(R.id.etPassRecoveryText).text.toString()
                .replace("-", "")

        // Runs in the contract's scope, so the attempt's lifetime follows that scope rather than
        // this method.
        contract.contractScope.launch {
            attemptPasswordRecovery(
                contract,
                cleanText
            )
        }
    }

    companion object {
        internal const val DEFAULT_CODE = 0
    }
}
