/*
 * Wraps a fragment as a no-argument function that, on each call, asks ViewModelStores for a
 * view-model store, passing the fragment and a fixed label string.
 */
package io.society.ui.conversation.normal

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import app.ui.main.ViewModelStores

class ActivityViewModelStoreProvider(
    private val fragment: Fragment
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ViewModelStores.getViewModelStore(fragment, "requireActivity().viewModelStore")
}
