/*
 * Emits only the item at the holder's position, without the position, to the adapter's
 * eventChannel, and emits nothing if no item is there.
 */
package communitycontent

import app.binding.BindingViewHolder
suspend fun emitItem(adapter: CommunityListAdapter2, holder: BindingViewHolder<*>) {
    adapter.getItemAt(holder.bindingAdapterPosition)?.run {
        adapter.eventChannel.emit(this)
    }
}
