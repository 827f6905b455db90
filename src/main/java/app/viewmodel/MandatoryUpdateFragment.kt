/*
 * Fragment for the mandatory-update layout, bound to a ChatViewModel2. On attach it cancels one
 * notification. Once the view exists it gives its two buttons DialogClickListener with flags 0 and
 * 1. Any emission from the view model's messageChannel closes the task.
 */
package app.viewmodel

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.update.MandatoryUpdateBinding
import io.society.R
import app.listener.MiviViaApplication
import io.society.miviVia.android.sdk.common.MiviViaDataBoundFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MandatoryUpdateFragment: MiviViaDataBoundFragment<MandatoryUpdateBinding>(R.layout.fragment_mandatory_update) {
    companion object {
        const val defaultFlag = 0
    }

    override fun setupBinding(binding: MandatoryUpdateBinding) {
        binding.viewModel = viewModel
        // Collection runs in the fragment's lifecycleScope, so it stops with the fragment; emitted
        // values are ignored.
        lifecycleScope.launch {
            viewModel.messageChannel.collectLatest {
                activity?.finishAndRemoveTask()
            }
        }
    }

    private val viewModel: ChatViewModel2 by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val app = context.applicationContext as MiviViaApplication
        // The applicationContext cast requires the app class to be MiviViaApplication.
        app.applicationNotificationManager.notificationManager.cancel(43770)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // binding!! requires the binding to exist by onViewCreated; flag 0 runs the update branch.
        binding!!.mandatoryUpdateButton.setOnClickListener(DialogClickListener(this, defaultFlag))
        // defaultFlag + 1 gives 1, which falls to the else branch that only closes and exits.
        view.findViewById<Button>(R.id.btnResetMandatoryUpdate).setOnClickListener(DialogClickListener(this, defaultFlag + 1))
    }
}
