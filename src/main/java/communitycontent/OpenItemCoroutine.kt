/*
 * Sends the holder's position and item to the adapter's positionClicks flow and skips positions
 * that have no item.
 */
package communitycontent

import app.binding.BindingViewHolder
suspend fun emitItemPosition(adapter: CommunityListAdapter2, holder: BindingViewHolder<*>) {
    adapter.getItemAt(holder.bindingAdapterPosition)?.run {
        adapter.positionClicks.emit(Pair(holder.bindingAdapterPosition, this))
    }
}
