/*
 * Validates the text of an email input. When it passes, the contract's contacts map is rebuilt
 * with one blank contact per parsed address, and the initial contacts projection starts under a
 * fixed tag. Otherwise an error message is formatted and shown. The class is a suspend function of
 * CoroutineScope, so invoke and sendInviteViaContactInfo run the same path.
 */
package app.contracts

import android.widget.EditText
import app.message.ContactItem
import app.ui.ContextUtils
import io.society.R
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

internal class SendInviteViaContactInfo(
    private val contactInput : EditText,
    private val contract : AddConnectionViaContactInfoContract,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = sendInviteViaContactInfo()

    suspend fun sendInviteViaContactInfo() {
        val emailString = contactInput.text.toString()
        val context = contactInput.context
        // Stops contentView before validating. Each error branch restarts it before showing its message,
        // while the lookup path leaves it stopped.
        contract.contentView.onStop()

        // The lookup needs both checks. The else-if chain then reports the first failing reason in
        // order: empty text, not an email, bad domain.
        if(ContextUtils.isEmail(emailString) && ContextUtils.hasValidDomain(emailString)) {
            // Clearing first leaves only this input's addresses in the map handed to the
            // projection.
            contract.contacts.clear()
            ContextUtils.parseEmails(emailString).forEach { email ->
                val uuid = UUID.randomUUID().toString()
                // Each contact has an empty name, and only its email set is filled.
                contract.contacts[uuid] = ContactItem(
                    "",
                    null,
                    mutableSetOf(email),
                    ArrayList(),
                    false
                )
            }
            contract.view.startInitialContactsProjection(
                "io.society.ui.activity.connections.AddConnectionViaContactInfoFragment_ADD_VIA_EMAIL_TAG",
                contract.contacts
            )
        } else if(emailString.isEmpty()) {
            // Restarts contentView before the error is shown, because it was stopped above.
            contract.contentView.onStart()
            // The message is error_with_arg filled with the empty text, which itself takes the
            // email hint as argument.
            contract.contentView.showError(
                context.getString(
                    R.string.error_with_arg,
                    context.getString(
                        R.string.empty,
                        context.getString(R.string.email_hint)
                    )
                )
            )
        } else if (!ContextUtils.isEmail(emailString)) {
            contract.contentView.onStart()
            contract.contentView.showError(
                context.getString(
                    R.string.error_with_arg,
                    context.getString(R.string.not_email)
                )
            )
        } else if (!ContextUtils.hasValidDomain(emailString)) {
            // A failed domain check reuses the not_email text, so the user sees the same message
            // as for a malformed address.
            contract.contentView.onStart()
            contract.contentView.showError(
                context.getString(
                    R.string.error_with_arg,
                    context.getString(R.string.not_email)
                )
            )
        }
    }
}
