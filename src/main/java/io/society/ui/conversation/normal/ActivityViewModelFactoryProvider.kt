/*
 * Wraps a fragment as a no-argument function that, on each call, asks ViewModelFactories for a
 * view-model factory, passing the fragment and a fixed label string.
 */
package io.society.ui.conversation.normal

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ui.main.ViewModelFactories

class ActivityViewModelFactoryProvider(
    private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = ViewModelFactories.getViewModelFactory(fragment, "requireActivity().defaultViewModelProviderFactory")
}
