/*
 * Sends the holder's position and item to the adapter's positionLongClicks flow, and sends nothing
 * if no item is at that position.
 */
package communitycontent

import app.binding.BindingViewHolder
suspend fun emitSecondaryItem(
    adapter: CommunityListAdapter2,
    holder: BindingViewHolder<*>
) {
    adapter.getItemAt(holder.bindingAdapterPosition)?.run {
        adapter.positionLongClicks.emit(
            Pair(
                holder.bindingAdapterPosition,
                this
            )
        )
    }
}
