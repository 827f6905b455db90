/*
 * Shows the password recovery intro screen, whose text contains a tappable link that opens a
 * recovery web page. The view model is built from prepared clickable text whose click handler
 * receives this fragment. The fragment then collects the view model's event flow and maps each
 * emitted view ID to an action. The text view setup at the end of onViewCreated lets the link
 * receive taps.
 */
package io.society.ui.passwordrecovery.views

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.content.ClickableTextFactory
import app.databinding.PasswordRecoveryIntroBinding
import app.intent.IntentLauncher
import io.society.R
import io.society.common.navigation.NavigationViewModel
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIntroViewModel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.navigation2.NavigationFragment

class PasswordRecoveryIntroFragment
    : NavigationFragment<ViewDataBinding>(R.layout.fragment_password_recovery_intro) {

    override val viewModel: PasswordRecoveryIntroViewModel get() = introViewModel

    // The viewModels factory runs lazily on first access, so requireContext is only called once
    // the fragment is attached. mapOf keeps insertion order, so the three string pieces are passed
    // in the order written, each with its flag; only the last has true.
    val introViewModel by viewModels<PasswordRecoveryIntroViewModel> {
        PasswordRecoveryIntroViewModel.Factory(
            ClickableTextFactory.buildClickableText(
                requireContext(), mapOf(
                    R.string.we_distributed_password_recovery to false,
                    R.string.space to false,
                    R.string.here_s_why to true
                ),
                PasswordRecoveryIntroClickHandler(this)
            )
        )
    }

    override fun setupBinding(binding: ViewDataBinding) {
        binding as PasswordRecoveryIntroBinding
        binding.viewModel = viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // flowWithLifecycle pauses collection below STARTED and resumes it later, and
        // collectLatest cancels an unfinished handler when a new ID arrives. Any ID other than the
        // tutorial link throws and crashes the screen.
        viewLifecycleOwner.lifecycleScope.launch {
            // Reacts to the views clicked in the intro text while the view is started
            viewModel.eventFlow
                .flowWithLifecycle(
                    viewLifecycleOwner.lifecycle,
                    Lifecycle.State.STARTED
                )
                .collectLatest { viewId ->
                    when (viewId) {
                        R.id.passwordRecoveryTutorialLink -> IntentLauncher.INSTANCE.openUrlResource(
                            requireContext(),
                            R.string.mivivia_io_full_url_recovery
                        )
                        else -> throw IllegalArgumentException(
                            "View ID passed to PasswordRecoveryIntroFragment " +
                                    "via passwordRecoveryIntroViewModel.clickedViewID not supported."
                        )
                    }
                }
        }

        // LinkMovementMethod is what delivers taps to clickable spans in a TextView, and a
        // highlight color of 0 keeps tapped text from being tinted.
        with(binding!! as PasswordRecoveryIntroBinding) {
            titleView.movementMethod = LinkMovementMethod.getInstance()
            titleView.highlightColor = 0
        }
    }

}
