package app.passwordrecovery

import android.os.Bundle
import ui.dialog.InformationDialogArgs
import io.society.R
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIntroViewModel
import app.navigation2.NavigateInstruction

/**
 * A coroutine that is triggered during the `resIDClicked()` callback in a
 * PasswordRecoveryIntroViewModel, to handled a resID click.
 */
class IntroResIdClick(
    private val viewModel: PasswordRecoveryIntroViewModel
) {
    /**
     * Executes the coroutine. Should be called during the `resIDClicked()` callback.
     *
     * @return Unit.
     */
    suspend operator fun invoke() {
        // Only the subtitle resource is set; all other dialog fields keep their
        // InformationDialogArgs defaults.
        val dialogArgs = InformationDialogArgs(
            null, null, 0, io.society.R.string.we_never_store_any_user_data_including_your_password_so_we_built_a_distributed_password_recovery_system_so_your_private_data_is_always_secure, null, null, null, false, null, 0x1F7, // mask: every argument but subtitleResID keeps its default
        )
        // Keys mirror the InformationDialogArgs field names; every field is copied, defaults
        // included.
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
        // The destination is the information dialog, with this bundle passed as its arguments.
        viewModel.events.emit(NavigateInstruction(R.id.InformationDialog, bundle))
    }
}
