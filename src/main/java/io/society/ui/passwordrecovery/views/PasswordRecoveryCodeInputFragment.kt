/*
 * Shows the recovery-code entry screen, whose description text is built from three string parts
 * with only the middle part flagged clickable. The ViewModel gets that built text through its
 * factory. Once the view exists, the fragment collects view IDs from the ViewModel's eventFlow and
 * opens the recovery tutorial URL for the tutorial link ID.
 */
package io.society.ui.passwordrecovery.views

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import app.navigation2.NavigationFragment
import app.databinding.PasswordRecoveryCodeInputBinding
import app.intent.IntentLauncher
import io.society.R
import io.society.common.navigation.NavigationViewModel
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryCodeInputViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.content.ClickableTextFactory

class PasswordRecoveryCodeInputFragment : NavigationFragment<PasswordRecoveryCodeInputBinding>(
    R.layout.fragment_password_recovery_code_input) {

    companion object {
        const val FRAGMENT_INDEX = 0
    }

    // 创建对应的ViewModel
    val codeInputViewModel: PasswordRecoveryCodeInputViewModel by viewModels() {
        // 构建对应的viewModel
        val map = mapOf(
            R.string.your_recovery_buddy_will_now_share_your_recovery_code_back_with_you_enter_it_above_to_unlock_society_part_a to false,
            R.string.your_recovery_buddy_will_now_share_your_recovery_code_back_with_you_enter_it_above_to_unlock_society_part_b_clickable to true,
            R.string.your_recovery_buddy_will_now_share_your_recovery_code_back_with_you_enter_it_above_to_unlock_society_part_c to false)
        // This lambda runs only when the ViewModel is first created, so the fragment must be
        // attached for requireContext(). mapOf keeps the insertion order a, b, c.
        PasswordRecoveryCodeInputViewModel.Factory(
            ClickableTextFactory.buildClickableText(
                requireContext(),
                map,
                PasswordRecoveryCodeInputClickHandler(this)
            )
        )
    }

    override fun bindViewModel(binding: PasswordRecoveryCodeInputBinding) {
        // 绑定ViewModel和当前的ViewModel实例
        binding.viewModel = viewModel
    }

    /**
     * Returns the lazily created delegate, so the binding and the event collection use the same
     * instance.
     */
    override val viewModel: PasswordRecoveryCodeInputViewModel get() {
        // 只传递对应的viewmodel即可
        return codeInputViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // flowWithLifecycle collects only while the view is at least STARTED, cancels on stop and
        // restarts on start.
        viewLifecycleOwner.lifecycleScope.launch {
            // 在这个位置监听页面中viewModel的数据变化
            viewModel.eventFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED)
                .collect { viewID ->
                    when (viewID) {
                        R.id.passwordRecoveryTutorialLink -> {
                            // 点击打开恢复教程链接
                            IntentLauncher.INSTANCE.openUrlResource(requireContext(), R.string.mivivia_io_full_url_recovery)
                        }
                        else -> {
                            // Any other ID throws inside the collecting coroutine, so each new
                            // clickable view needs its own branch here.
                            throw IllegalArgumentException("View ID passed to PasswordRecoveryCodeInputFragment " +
                                    "via passwordRecoveryCodeInputViewModel.clickedViewID not supported.")
                        }
                    }
                }
        }

        // LinkMovementMethod lets the clickable span take taps, and the transparent highlight
        // stops a tapped span from being tinted.
        binding!!.descriptionText.movementMethod = LinkMovementMethod.getInstance()
        binding!!.descriptionText.highlightColor = Color.TRANSPARENT
    }
}
