/*
 * Base fragment for data-bound screens that routes back presses and view-model navigation events
 * through viewModel. onCreateView registers a back-press callback tied to the view lifecycle.
 * onViewCreated makes the view model a lifecycle observer and starts collecting its events in the
 * view's lifecycle scope. onBindingCreated forwards the binding to the onBindingReady hook. Events
 * are handled as in NavigationDialogFlowCollector: OpenMainView relaunches MainActivity in a new
 * task, and every other event goes through AppUtils.executeNavInstruction.
 */
package app.navigation2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.databinding.ViewDataBinding
import base.LoginFragmentHost
import app.listener2.asyncCoroutine
import logging.Logger2
import app.ui.AppUtils
import app.util.findNavController
import androidx.lifecycle.lifecycleScope
import io.society.common.navigation.NavigationViewModel
import io.society.ui.MainActivity

/**
 * Base fragment that hands back presses and navigation events to its [viewModel].
 */
abstract class NavigationFragment<T : ViewDataBinding>(layoutId: Int) :
    LoginFragmentHost<T>(layoutId) {

    /**
     * Subclasses supply this view model. It is read when back is pressed and in onViewCreated, so
     * it must be available by the time the view exists.
     */
    abstract val viewModel: NavigationViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The superclass result is discarded and the root is taken from binding instead, so the !!
        // below throws if the superclass left binding null.
        super.onCreateView(inflater, container, savedInstanceState)

        // The callback is tied to viewLifecycleOwner, so it is dropped when the view is destroyed
        // and a recreated view does not stack callbacks. With no activity attached, no callback is
        // added.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // The callback is created enabled and only resets the view model, so every
                    // back press is consumed here and default back navigation never runs.
                    viewModel.reinitialize()
                }
            }
        )
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model receives the view's lifecycle events rather than the fragment's.
        viewLifecycleOwner.lifecycle.addObserver(viewModel)

        // Launched in the view lifecycle scope, which is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.asyncCoroutine {
            viewModel.events.collect { value ->
                when (value) {
                    is OpenMainView -> {
                        val context = requireContext()
                        if (Logger2.loggerCount() > 0) {
                            Logger2.log(null, "goToMainActivity: using a whole new activity from broadcast receiver")
                        }
                        // Start MainActivity in a fresh task showing the requested view
                        val intent = Intent(context, MainActivity::class.java)
                        intent.putExtra("io.society.activities.MainActivity_Open_with_view", value.viewId)
                        // NEW_TASK combined with CLEAR_TASK clears any existing task for
                        // MainActivity before it starts, so the requested view opens on an empty
                        // back stack.
                        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK
                                or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        context.startActivity(intent)
                        requireActivity().finishAndRemoveTask()
                    }

                    else -> {
                        // When executeNavInstruction returns false, the hosting activity is
                        // finished.
                        if (!AppUtils.executeNavInstruction(findNavController(), value)) {
                            requireActivity().finish()
                        }
                    }
                }
            }
        }
    }

    /** Hands the inflated binding on to [onBindingReady], the hook the onboarding steps fill. */
    override fun onBindingCreated(binding: T) {
        // The superclass runs first, so the binding is fully set up before subclasses see it in
        // onBindingReady.
        super.onBindingCreated(binding)
        onBindingReady(binding)
    }

    /** Called with the screen's binding as soon as it is inflated. */
    open fun onBindingReady(binding: T) {
    }
}
