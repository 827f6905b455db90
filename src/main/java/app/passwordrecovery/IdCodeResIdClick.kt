package app.passwordrecovery

import android.os.Bundle
import ui.dialog.InformationDialogArgs
import io.society.R
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIDCodeViewModel
import app.navigation2.NavigateInstruction

/**
 * A coroutine that is triggered during the `resIDClicked()` callback in a
 * PasswordRecoveryIDCodeViewModel, to handle a resID click.
 */
class IdCodeResIdClick(
    private val viewModel: PasswordRecoveryIDCodeViewModel
) {
    /**
     * Executes the coroutine. Should be called during the `resIDClicked()` callback.
     *
     * @return Unit.
     */
    suspend operator fun invoke() {
        // Only the subtitle resource is set; every other dialog field keeps its
        // InformationDialogArgs default.
        val dialogArgs = InformationDialogArgs(
            null, null, 0, io.society.R.string.your_recovery_buddy_can_find_your_device_name_by_tapping_the_the_device_icon_on_the_top_right_hand_corner_of_the_user_profile_screen, null, null, null, false, null, 0x1F7, // mask: every argument but subtitleResID keeps its default
        )
        // Keys mirror the InformationDialogArgs field names, and every field is copied even when
        // it holds only its default.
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
        // The destination is the information dialog, with the bundle passed as its arguments.
        val navigateInstruction = NavigateInstruction(R.id.InformationDialog, bundle)
        viewModel.events.emit(navigateInstruction)
    }
}
