/*
 * Shows the screen where the user shares a six-digit code and a device name, with a title built
 * from three string parts. The ViewModel is created through a factory from that title text. The
 * fragment then turns tutorial-link events from the ViewModel's eventFlow into opening the
 * recovery URL.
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
import app.databinding.PasswordRecoveryIdCodeBinding
import app.intent.IntentLauncher
import io.society.R
import io.society.common.navigation.NavigationViewModel
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIDCodeViewModel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import app.content.ClickableTextFactory

class PasswordRecoveryIDCodeFragment : NavigationFragment<PasswordRecoveryIdCodeBinding>(R.layout.fragment_password_recory_id_code) {

    companion object {
        const val FRAGMENT_INDEX = 0
    }

    // 注册fragment的viewModel
    val idCodeViewModel: PasswordRecoveryIDCodeViewModel by viewModels {
        // Only the part_b entry is flagged true. The three entries keep their a, b, c order
        // because mapOf preserves insertion order.
        val map = mapOf(
            R.string.share_this_six_digit_code_and_your_device_name_with_your_recovery_buddy_part_a to false,
            R.string.share_this_six_digit_code_and_your_device_name_with_your_recovery_buddy_part_b_clickable to true,
            R.string.share_this_six_digit_code_and_your_device_name_with_your_recovery_buddy_part_c to false)

        PasswordRecoveryIDCodeViewModel.Factory(ClickableTextFactory.buildClickableText(requireContext(), map, PasswordRecoveryIDCodeClickHandler(this)))
    }

    override fun bindViewModel(binding: PasswordRecoveryIdCodeBinding) {
        // 绑定ViewModel和当前的ViewModel实例
        binding.viewModel = viewModel
    }

    override val viewModel: PasswordRecoveryIDCodeViewModel get() {
        // 只传递对应的viewmodel即可
        return idCodeViewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            // The collection is paused below STARTED and ends with the view's lifecycle scope, so
            // the URL opens only while the view is started.
            viewModel.eventFlow.flowWithLifecycle(viewLifecycleOwner.lifecycle, Lifecycle.State.STARTED).collect{viewID ->
                when(viewID){
                    R.id.passwordRecoveryTutorialLink-> {
                        // 点击打开恢复教程链接
                        IntentLauncher.INSTANCE.openUrlResource(requireContext(), R.string.mivivia_io_full_url_recovery)
                    }
                    else -> {
                        // Any view ID other than the tutorial link throws here and ends the
                        // collection.
                        throw IllegalArgumentException("View ID passed to PasswordRecoveryIDCodeFragment " +
                                "via passwordRecoveryIDCodeViewModel.clickedViewID not supported.")
                    }
                }
            }
        }

        // The clickable span is inside titleText here, and it only takes taps once
        // LinkMovementMethod is set. The !! throws if the binding is null.
        binding!!.titleText.movementMethod = LinkMovementMethod.getInstance()
        binding!!.titleText.highlightColor = Color.TRANSPARENT
    }
}
