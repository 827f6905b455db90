/*
 * Turns a producer of a ViewModelStoreOwner into a producer of its ViewModelStore; the owner is
 * fetched again on each call.
 */
package io.society.ui.conversation.normal

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val producer: Function0<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = producer().viewModelStore
}
