/*
 * Emits the item at the holder's current adapter position, paired with that position, into
 * positionClicks, and emits nothing when no item is there.
 */
package communitycontent

import app.binding.BindingViewHolder
suspend fun emitLongClickedItemPosition(
    communityListAdapter: CommunityListAdapter2,
    holder: BindingViewHolder<*>
) {
    communityListAdapter.getItemAt(holder.bindingAdapterPosition)?.run {
        communityListAdapter.positionClicks.emit(
            Pair(
                holder.bindingAdapterPosition,
                this
            )
        )
    }
}
