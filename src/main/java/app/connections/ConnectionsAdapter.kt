package app.connections

import android.view.ViewGroup
import android.widget.Filter
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.viewholder.ClickableViewHolder
import connections.ui.ConnectionViewHolder
import connections.ui.EndpointItemViewHolder
import society.conversation.Conversation
import conversations.NamedConversation
import ids.getLocalId
import io.society.R
import java.util.Locale
import logging.Logger2
import ui.list.BaseListAdapter
import ui.list.ItemListener
import views.inflate

/**
 * Adapter for conversation connections; the public flags and columnCount are read each time a view
 * holder is created, so changing them affects only holders created afterwards.
 */
@Suppress("unused")
open class ConnectionsAdapter(
    var gridMode: Boolean = true,
    var fullBleed: Boolean = false,
    var columnCount: Int,
    private val lifecycleOwner: LifecycleOwner,
    var compactLayout: Boolean = false,
    listener: ItemListener
) : BaseListAdapter<Conversation>(listener) {

    /**
     * Stable ids come from each conversation's local id.
     */
    override fun getStableId(item: Conversation): Long = getLocalId(item)

    /**
     * Inserts at index i unless an item with the same federationId is already present; the log
     * calls run only while Logger2 reports at least one output.
     */
    override fun addItem(i: Int, item: Conversation) {
        val feds = this.items.map { it.federationId }
        if (Logger2.outputCount() > 0) {
            Logger2.log(null, "addItem:(with index) Feds = \n${feds.joinToString("\n")} " +
                    "\n\n Fed Id = \n${item.federationId}")
        }
        // Duplicates are judged by federationId, not by equality, so a different Conversation
        // object with an existing federation id is dropped silently.
        if (feds.contains(item.federationId)) {
            if (Logger2.outputCount() > 0) {
                Logger2.log(null, "addItem:(with index) ${item.endpoint.endpointName} already in the list.")
            }
            return
        } else {
            if (Logger2.outputCount() > 0) {
                Logger2.log(null, "addItem:(with index) Adding ${item.endpoint.endpointName} " +
                        "to the list.")
            }
        }
        super.addItem(i, item)
    }

    /**
     * Places the item in a copy of the list and returns its position once the copy is sorted by name.
     */
    fun insertSorted(item: Conversation) : Int {
        // Works on a copy, so the adapter's own items are never reordered or changed here.
        val currentItems = this.items.toMutableList()
        if (currentItems.contains(item)) {
            val currentIndex = currentItems.indexOf(item)
            currentItems[currentIndex] = item
        } else {
            currentItems.add(item)
        }
        // Sort the list by Name
        if (currentItems.count() > 1)
            // Case-insensitive in the default locale: with items "bob" and "Alice", inserting
            // "carl" gives alice, bob, carl, so 2 is returned.
            currentItems.sortWith(compareBy<Conversation> { it.endpoint.endpointName.lowercase(Locale.getDefault()) })
        // The return index is taken from the list sorted by name
        val index = currentItems.indexOf(item)
        // Now sort the list with items that aren't NamedConversation first
        if (currentItems.count() > 1)
            // Non-NamedConversation items get the key "", so they move to the front; the stable
            // sort keeps name order among equal keys.
            currentItems.sortWith(compareBy<Conversation> {
                if (it is NamedConversation) it.endpoint.endpointName.lowercase(Locale.getDefault()) else ""
            })
        // Only the index computed after the name sort leaves this method.
        currentItems.clear()
        return index
    }

    /**
     * Builds a new EndpointFilter bound to this adapter on each call.
     */
    override fun getFilter(): Filter {
        return EndpointFilter(this)
    }

    override fun createViewHolder(
        parent: ViewGroup,
        viewType: Int,
        listener: ItemListener
    ): ClickableViewHolder<Conversation> {
        return if (gridMode) {
            val layout = if (fullBleed) {
                parent.inflate(R.layout.grid_item_connections_full_bleed).also {
                    // Full-bleed cells are square: a parent width of 1080 with 3 columns gives a
                    // height of 360, so columnCount must be nonzero.
                    val lp = it.layoutParams
                    (lp as GridLayoutManager.LayoutParams).height = parent.measuredWidth / columnCount
                    it.layoutParams = lp
                }

            } else parent.inflate(R.layout.grid_item_connections)
            ConnectionViewHolder(
                layout,
                lifecycleOwner,
                listener,
                fullBleed,
                compactLayout
            ) as ClickableViewHolder<Conversation>
        } else {
            // List mode ignores fullBleed and compactLayout.
            val layout = parent.inflate(R.layout.list_item_connections)
            EndpointItemViewHolder(layout, lifecycleOwner, listener)
        }
    }
}
