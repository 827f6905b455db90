/*
 * Opens the information dialog that explains the recovery code. It builds dialog arguments whose
 * only explicit content is the explanation string resource, copies each argument into a Bundle,
 * and emits a navigation instruction that carries that bundle to the dialog destination.
 */
package app.passwordrecovery

import android.os.Bundle
import app.navigation2.NavigateInstruction
import io.society.R
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryCodeInputViewModel
import ui.dialog.InformationDialogArgs

internal class ResIdClickJob(private val model: PasswordRecoveryCodeInputViewModel) {
    suspend fun start() {
        val dialogArgs = InformationDialogArgs(
            null, null, 0, R.string.your_recovery_buddy_will_provide_you_with_a_recovery_code_this_prevents_your_password_from_being_exposed_to_anyone_while_allowing_you_to_unlock_society, null, null, null, false, null, 0x1F7, // mask: every argument but subtitleResID keeps its default
        )
        // Each argument goes into the bundle under its property name, with string values written
        // by putString, so null strings are kept as null entries.
        val bundle = Bundle()
        bundle.putString("title", dialogArgs.title)
        bundle.putString("subtitle", dialogArgs.subtitle)
        bundle.putInt("titleResID", dialogArgs.titleResID)
        bundle.putInt("subtitleResID", dialogArgs.subtitleResID)
        bundle.putString("url", dialogArgs.url)
        bundle.putString("positiveButtonTitle", dialogArgs.positiveButtonTitle)
        bundle.putString("negativeButtonTitle", dialogArgs.negativeButtonTitle)
        bundle.putBoolean("hasHtmlFormatting", dialogArgs.hasHtmlFormatting)
        bundle.putString("requestCode", dialogArgs.requestCode)
        // The bundle is passed as args, so the receiving side reads it by these same keys.
        model.events.emit(
            NavigateInstruction(
                destinationId = R.id.InformationDialog,
                args = bundle
            )
        )
    }
}
