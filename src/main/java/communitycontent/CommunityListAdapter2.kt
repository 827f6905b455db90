/*
 * Shows a paged list that mixes subheader rows and community rows, where each SubheaderContract
 * item binds itself to a data-binding layout. onCreateViewHolder inflates the layout for the view
 * type from getItemViewType and wires the tap and long-press listeners on community rows. The emit
 * helpers in this package push clicks into positionClicks and positionLongClicks, and the UI
 * collects their throttled flows. While a community row is attached, its view model is registered
 * as a listener on miviVia and ConversationManager, and it is removed again on detach. getTitle
 * supplies a one-letter title per position, and DIFF_CALLBACK matches community rows by creator
 * and subheaders by their text.
 */
package communitycontent

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.paging.throttle
import app.community.CommunitySubheaderViewModel
import app.community.SubheaderContract
import app.databinding.CommunityListItemBinding
import app.messaging.ConversationManager
import app.paging.TitleProvider
import app.paging.TypedEventedPagingAdapter
import app.binding.BindingViewHolder
import app.ui.listeners2.ViewLongClickListener
import io.society.R
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import logging.Logger2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * [PagingDataAdapter] to display communities.
 */
class CommunityListAdapter2(@JvmField val lifecycleOwner: LifecycleOwner) :
    TypedEventedPagingAdapter<SubheaderContract>(DIFF_CALLBACK),
    TitleProvider {

    /**
     * Each event is a pair of adapter position and item. With no replay or buffer, emit suspends
     * until every current collector takes the value and is dropped when none is collecting;
     * consumers read the throttled flows below.
     */
    val positionClicks =
        MutableSharedFlow<Pair<Int, SubheaderContract>>()
    val positionClickFlow = positionClicks.throttle(250L)
    val positionLongClicks =
        MutableSharedFlow<Pair<Int, SubheaderContract>>()
    val positionLongClickFlow = positionLongClicks.throttle(250L)
    /**
     * Subheader view models are bound but never stored as holder.item, while other items are, and
     * attach and detach later read holder.item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder2 = holder as BindingViewHolder<*>
        // A null item, such as a placeholder, leaves the row's views unbound.
        getItem(position)?.run {
            cellItem.bind(holder2.binding)
            if (getItem(position) !is CommunitySubheaderViewModel)
                getItem(position)?.let { holder2.item = it }
            // Applies the binding now instead of on the next frame, so a recycled row does not
            // briefly show the old item.
            holder2.binding.executePendingBindings()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = LayoutInflater.from(parent.context).run {
        // These numbers must match getItemViewType: 0 is a subheader and 1 is a community row.
        val layoutId = when (viewType) {
            0 -> R.layout.item_community_list_subheader
            1 -> R.layout.item_community_list
            else -> throw IllegalArgumentException("Illegal viewType in CommunityListAdapter.onCreateViewHolder")
        }
        val binding: ViewDataBinding = DataBindingUtil.inflate(
            this,
            layoutId,
            parent,
            false
        )

        // Gives LiveData used in the layout the adapter's lifecycle owner, so bound values update
        // only while that owner is active.
        binding.setLifecycleOwner(lifecycleOwner)
        val ret = BindingViewHolder(binding)

        // Only community rows get listeners: the container, image and badge each get a
        // PostMenuClickListener with its own index 0, 1 and 2, and the container also handles long
        // presses.
        when(binding) {
            is CommunityListItemBinding -> {
                binding.container.setOnClickListener(PostMenuClickListener(this@CommunityListAdapter2, ret, 0))
                binding.image.setOnClickListener(PostMenuClickListener(this@CommunityListAdapter2, ret, 1))
                binding.container.setOnLongClickListener(ViewLongClickListener(this@CommunityListAdapter2, ret))
                binding.badge.setOnClickListener(PostMenuClickListener(this@CommunityListAdapter2, ret,2))
            }
        }
        ret
    }

    /**
     * addIfAbsent keeps a row that is attached again from being registered twice. Both casts
     * assume CopyOnWriteArrayList and throw ClassCastException for any other list.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        (holder as BindingViewHolder<*>).run {
            onAttached()
            (item as? CommunityListItemViewModel)?.run {
                miviVia.checkLoggedIn()
                (miviVia.conversationListeners as CopyOnWriteArrayList<Any>).addIfAbsent(this)
                (ConversationManager.listeners as CopyOnWriteArrayList<Any>).addIfAbsent(this)
            }
        }
    }

    /**
     * Undoes the registrations made in onViewAttachedToWindow for the same view model.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as BindingViewHolder<*>).run {
            onDetached()
            (item as? CommunityListItemViewModel)?.run {
                miviVia.checkLoggedIn()
                miviVia.conversationListeners.remove(this)
                ConversationManager.listeners.remove(this)
            }
        }
    }

    /**
     * Gives the item at the given position to code outside this adapter.
     */
    override fun getItemAt(position: Int): SubheaderContract? = getItem(position)

    /**
     * Returns the upper-cased first letter of the item's text at the given position, or null if there is none
     */
    override fun getTitle(position: Int): String? {
        // Needs more than one item in the list, otherwise it returns null; for example, text
        // "apple" gives "A". Empty text makes get(0) throw, which is caught and turned into null.
        if(position >= 0 && itemCount > 1)
            return try {
                (getItem(position) as? SubheaderContract)
                    ?.spannedText?.value?.get(0)
                    ?.uppercaseChar()
                    ?.toString()
            } catch (e: IndexOutOfBoundsException) {
                if (Logger2.treeCount() > 0)
                    Logger2.debug(e, "getHeaderTextForPosition: Would have crashed but didn't sending back null instead")
                null
            }
        else
            return null
    }

    /**
     * Returns an int to distinguish different viewtypes and inflate the correct layout resource
     * @param position The adapterposition of the view that needs to be matched to the layout resource
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is CommunitySubheaderViewModel -> 0
        else -> 1
    }

    companion object {
        /**
         * Only a pair of the same kind can match; a subheader compared with a community row is
         * always a different item with different contents.
         */
        val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<SubheaderContract>() {
                override fun areContentsTheSame(
                    oldItem: SubheaderContract,
                    newItem: SubheaderContract
                ): Boolean {
                    // Community rows have the same contents when their visible values match and
                    // their text matches as a string, and subheaders when their created text
                    // matches as a string.
                    return if (oldItem is CommunityListItemViewModel && newItem is CommunityListItemViewModel)
                        oldItem.visible.value == newItem.visible.value
                                && oldItem.spannedText.value.toString() == newItem.spannedText.value.toString()
                    else if (oldItem is CommunitySubheaderViewModel
                        && newItem is CommunitySubheaderViewModel)
                        oldItem.createSpannedText().toString() == newItem.createSpannedText().toString()
                    else false
                }

                override fun areItemsTheSame(
                    oldItem: SubheaderContract,
                    newItem: SubheaderContract
                ): Boolean {
                    // Community rows count as the same item when both carry community data and the
                    // creators are equal.
                    return if (oldItem is CommunityListItemViewModel
                        && newItem is CommunityListItemViewModel) {
                        val oldData = oldItem.communityData.value
                        val newData = newItem.communityData.value

                        // Missing data on either side makes the rows different items, so the row
                        // is replaced rather than updated in place.
                        if (oldData != null && newData != null) {
                            oldData?.creator == newData?.creator
                        } else {
                            false
                        }
                    } else if (oldItem is CommunitySubheaderViewModel
                        && newItem is CommunitySubheaderViewModel) {
                        oldItem.createSpannedText() == newItem.createSpannedText()

                    } else false
                }
            }
    }

}
