/*
 * Filters a full item list down to the items shown and animates the change into a RecyclerView.
 * setItems keeps a copy in allItems and reruns the filter with the last query. ItemFilter picks
 * the items that pass matchesFilter and hands them to dispatchDiff. dispatchDiff compares them
 * with currentItems through diffCallback, notifies the adapter and then makes them the new
 * currentItems. The Android Filter does the filtering on a worker thread and publishes on the main
 * thread, so the diff and the list swap happen on the main thread.
 */
package adapters

import android.widget.Filter
import app.binding.BindingViewHolder
import android.widget.Filterable
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class DatabindingDiffAdapter<T : DatabindingDiffAdapter.Item>(
    val diffCallback: ItemComparator<T>
) : RecyclerView.Adapter<BindingViewHolder<*>>(), Filterable {
    var filterText: String? = null
    var allItems: MutableList<T> = ArrayList()
    var currentItems: MutableList<T> = ArrayList()
    private val itemFilter = ItemFilter()
    fun setItems(newList: List<T>) {

            allItems = ArrayList(newList)
         // Filtering is asynchronous, so currentItems changes later, not here; a null or empty
         // filterText lets every item through.
         itemFilter.filter(filterText)

    }

    // Diffs the shown items against the new list and dispatches the changes to this adapter
    open fun dispatchDiff(newItems: List<T>) {
        // The final true argument turns on move detection, so a reordered item is reported as a
        // move rather than a removal plus an insert.
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                val changes = diffCallback.getChanges(currentItems[oldItemPosition], newItems[newItemPosition])
                // An empty change list means the contents match; a non-empty one becomes the
                // payload returned by getChangePayload.
                return changes == null || changes.isEmpty()
            }

            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return diffCallback.areItemsTheSame(currentItems[oldItemPosition], newItems[newItemPosition])
            }

            override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
                return diffCallback.getChanges(currentItems[oldItemPosition], newItems[newItemPosition])
            }

            override fun getOldListSize(): Int {
                return currentItems.size
            }

            override fun getNewListSize(): Int {
                return newItems.size
            }
        }, true)
        diffResult.dispatchUpdatesTo(AdapterListUpdateCallback(this))
        // The swap happens only after the diff is done, because the callback above reads
        // currentItems as the old list; the copy keeps later changes to newItems out of the
        // adapter.
        currentItems = ArrayList(newItems)
    }

    override fun getItemCount(): Int {
        return currentItems.size
    }

    /**
     * The default accepts every item, so filtering has no effect unless a subclass overrides this.
     */
    open fun matchesFilter(item: T, name: String) = true
    final override fun getFilter(): Filter = itemFilter

    interface Item

    interface ItemComparator<T> {
        fun areItemsTheSame(oldItem: T, newItem: T): Boolean
        fun getChanges(oldItem: T, newItem: T): List<Change>
    }

    inner class ItemFilter : Filter() {
        override fun performFiltering(charSequence: CharSequence?): FilterResults {

            // The query is stored so that a later setItems call filters with the same text.
            filterText = charSequence?.toString()
            // An empty query passes allItems itself, and dispatchDiff copies it. With the query
            // "ab" and five items of which two match, the result is a new list of those two.
            val localItems: MutableList<T> =  if (filterText.isNullOrEmpty())
                allItems
            else
                ArrayList<T>().also { filtered ->
                    filterText?.let { text -> allItems.filterTo(filtered) { matchesFilter(it, text) } }
                }
            val filterResults = FilterResults()
            filterResults.values = localItems
            return filterResults
        }

        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
            // Unchecked cast; performFiltering always stores a List<T> here.
            dispatchDiff(filterResults.values as List<T>)
        }
    }

    open class Change
}
