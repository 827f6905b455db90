/*
 * Shows a paged mix of post summaries (view type 1) and community entries (view type 2) through
 * data binding. getItemViewType picks the type from the item's class. onCreateViewHolder inflates
 * the matching layout and attaches click listeners once per holder. onBindViewHolder binds the
 * item, remembers it on the holder and, for posts, observes the media state. Attach and detach
 * start and stop each post model, and add or remove each community model in two conversation
 * listener lists. DIFF_CALLBACK compares items by identity, then by a fixed set of LiveData
 * values, and reports the changed fields as a list of names.
 */
package communitycontent

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CommunityListItemBinding
import app.databinding.PostSummaryListItemBinding
import app.feed.CellItemProvider
import app.listener2.asyncCoroutine
import logging.Logger2
import app.messaging.ConversationManager
import app.paging.LifecyclePagingAdapter
import app.postsummary.coroutines.PostMediaAdapter as PostImageAdapter
import app.binding.BindingViewHolder
import app.ui.listeners2.ViewLongClickListener
import androidx.lifecycle.lifecycleScope
import io.society.R
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel
import io.society.ui.communities.viewmodels.CommunityChildType
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import java.util.concurrent.CopyOnWriteArrayList

class CommunityListAdapter(
    @JvmField val lifecycleOwner: LifecycleOwner,
    viewModelStoreOwner: ViewModelStoreOwner
) : LifecyclePagingAdapter<CellItemProvider>(
    viewModelStoreOwner, DIFF_CALLBACK
) {
    /**
     * Each debounced flow passes on only the last value after 250 ms with no new emission, so
     * three emissions within 100 ms arrive as one.
     */
    val contentFlow = MutableSharedFlow<Pair<Int, CellItemProvider>>()
    val debouncedContent = contentFlow.debounce(250)
    val voteFlow = MutableSharedFlow<Pair<Int, CellItemProvider>>()
    val debouncedVotes = voteFlow.debounce(250)
    val selectionFlow = MutableSharedFlow<PositionedItem>()
    val debouncedSelection = selectionFlow.debounce(250)
    /**
     * Only the first item decides the type of the whole list; on an empty snapshot, indexing
     * throws and the catch returns EITHER.
     */
    fun getContentType(): CommunityChildType {
        return try {
            when {
                snapshot()[0] is PostSummaryListItemViewModel  ->
                    CommunityChildType.POST
                snapshot()[0] is CommunityListItemViewModel  ->
                    CommunityChildType.SUB_COMM
                else -> CommunityChildType.EITHER
            }
        } catch (e: Exception) {
            CommunityChildType.EITHER
        }.also {
            // This logs only when the log level is above zero, as do the other Logger2 calls here.
            if (Logger2.logLevel() > 0)
                Logger2.log(null,"getContentType: $it")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder comes from onCreateViewHolder, which always builds a BindingViewHolder.
        holder as BindingViewHolder<*>
        val binding = holder.binding
        val item = getItem(position)
        // A null item leaves the holder as it was and skips the binding below.
        if (item == null)
            return
        item.getItem().bind(binding)
        // The bound item is kept on the holder so that onViewAttachedToWindow and
        // onViewDetachedFromWindow can find its view model.
        holder.boundItem = item
        // Type 1 is a post summary, so the binding and the pager adapter can be cast to the post
        // types.
        if (getItemViewType(position) == 1)
             (binding as PostSummaryListItemBinding).apply {
                val adapter = authorSection.profileImage.adapter as PostImageAdapter
                val currentItem = item as PostSummaryListItemViewModel


                // The holder is the lifecycle owner for both observations; MediaListObserver fills
                // the pager adapter, and MediaCounterObserver receives the preview text.
                currentItem.previewLive.observe(holder, MediaCounterObserver<String>(holder))
                currentItem.contentItems.observe(holder, MediaListObserver(
                    adapter, item, holder
                ))
                executePendingBindings()

            }

       // Running the pending bindings now makes the new values show in this frame instead of
       // leaving a recycled view's old contents on screen.
       binding.executePendingBindings()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<*> {
        val ctx = parent.context
        val layoutInflater = LayoutInflater.from(ctx)
        @LayoutRes
        val layout =
        when (viewType) {
                // These view types must match the numbers returned by getItemViewType.
                1 -> R.layout.item_post_summary_title_with_image
                2 -> R.layout.item_community_list
                else -> throw IllegalArgumentException(
                    "Illegal viewType in CommunityListAdapter.onCreateViewHolder"
                )
            }
        // attachToParent is false because RecyclerView adds the view to the parent itself.
        val binding: ViewDataBinding = DataBindingUtil.inflate(layoutInflater, layout, parent, false)
        val holder = BindingViewHolder(binding)
        when (binding) {
            is CommunityListItemBinding -> {
               // Listeners are attached once per holder, not per bind; the integer tells
               // PostActionClickListener which element was clicked.
               binding.container
                    .setOnClickListener(
                        PostActionClickListener(this, holder, 0)
                    )

                binding.image
                    .setOnClickListener(
                        PostActionClickListener(this, holder, 1)
                    )

                binding.container.setOnLongClickListener(
                    ViewLongClickListener(this, holder)
                )

                binding.badge.setOnClickListener(
                    PostActionClickListener(this, holder, 2)
                )
            }
            is PostSummaryListItemBinding -> {

                // Each post holder gets its own media pager adapter, which MediaListObserver later
                // casts back and fills.
                binding.authorSection.profileImage
                    .adapter = PostImageAdapter(holder,lifecycle)
                // The collector runs in the holder's lifecycle scope and stops with it.
                asyncCoroutine(holder.lifecycleScope) { PostImageAttachCollector(binding, holder, this@CommunityListAdapter)() }
                binding.cardView
                    .setOnClickListener(
                        PostActionClickListener(holder, this, 3)
                    )
                asyncCoroutine(
                    holder.lifecycleScope,
                ) {
                    coroutineScope {
                        // Emit the bound item only while the holder has a valid position
                        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) {
                            val model = getItem(holder.bindingAdapterPosition)
                            if (model != null)
                                itemSelectionFlow.emit(model)
                        } else if (Logger2.logLevel() > 0) Logger2.log(null,"Pos not valid")
                    }
                }

                binding.postImage
                    .setOnClickListener(
                        PostActionClickListener(holder, this, 4)
                    )

            }
            else -> if (Logger2.logLevel() > 0) Logger2.log(null,
                "binding is neither you should never see this unless you " +
                        "have added a view view type and forget to add " +
                        "click listeners"
            )


        }

        return holder
    }

    /**
     * Uses the item stored by onBindViewHolder: a post model resumes its updates, and a community
     * model joins both listener lists. addIfAbsent keeps a model from being registered twice when
     * the same view is attached again.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as BindingViewHolder<*>
        holder.onRecycled()
        val boundItem = holder.boundItem
        when (boundItem) {
            is PostSummaryListItemViewModel -> boundItem.run {
                onViewStart()
            updateSubscriptions()
            }
            is CommunityListItemViewModel -> boundItem.run {
                miviVia.apply {
                    checkLoggedIn()
                    (conversationListeners as CopyOnWriteArrayList<Any>).addIfAbsent(this@run)
                    (ConversationManager
                        .listeners as CopyOnWriteArrayList<Any>)
                        .addIfAbsent(this@run)
                }
            }
        }

    }
    /**
     * Undoes the work of onViewAttachedToWindow. The post model stops, and the community model is
     * removed from both lists. This is the same object that was added there.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        holder as BindingViewHolder<*>

        val boundItem = holder.boundItem
        when (boundItem) {
            is PostSummaryListItemViewModel -> {
                if (Logger2.logLevel() > 0) Logger2.log(null,"Summary Title: " +
                        "${boundItem.conversationId} Removed listener " +
                        "from cleared"
                )
                boundItem.onViewStop()
            }
            is CommunityListItemViewModel->
                boundItem.apply {
                    miviVia.apply {
                        checkLoggedIn()
                        conversationListeners
                            .remove(boundItem)
                        ConversationManager
                            .listeners
                            .remove(boundItem)
                    }
                }
        }
        // The holder is told it is detached only after the model has been stopped and removed from
        // the lists.
        holder.onDetached()
    }

    /**
     * Pairs an adapter position with the item found there, or null.
     */
    class PositionedItem(val position: Int, val item: CellItemProvider?)
    /**
     * Any other item, including a null placeholder from getItem, throws instead of getting a view
     * type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is PostSummaryListItemViewModel -> 1
            is CommunityListItemViewModel -> 2
            else -> throw IllegalArgumentException(
                "Illegal viewType in CommunityListAdapter.onCreateViewHolder"
            )
        }
    }

    companion object {
        val DIFF_CALLBACK: DiffUtil.ItemCallback<CellItemProvider> = object :
            DiffUtil.ItemCallback<CellItemProvider>() {
            // Two items of different or unknown types are never equal, because same stays false.
            override fun areContentsTheSame(
                oldItem: CellItemProvider,
                newItem: CellItemProvider
            ): Boolean {
                var same = false
                if (oldItem
                    is PostSummaryListItemViewModel && newItem is
                            PostSummaryListItemViewModel
                )
                    oldItem.run {
                        same =
                            authorName.value == newItem.authorName.value &&
                                    preview.value == newItem.preview.value &&
                                    myVote.value ==
                                    newItem.myVote.value &&
                                    contentRating.value ==
                                    newItem.contentRating.value &&
                                    voteCount.value ==
                                    newItem.voteCount.value
                    }
                 else  if (oldItem is CommunityListItemViewModel
                    && newItem
                            is CommunityListItemViewModel
                )
                    oldItem.run {
                        // Titles are compared as strings, so two different CharSequence objects
                        // with the same text count as equal.
                        val sameFollow = isSubscribed.value ==
                                newItem.isSubscribed.value
                        val sameTitle = title.value.toString() ==
                                newItem.title.value.toString()
                        same =
                            sameFollow && sameTitle
                    }
                return same
            }

            override fun areItemsTheSame(
                oldItem: CellItemProvider,
                newItem: CellItemProvider
            ): Boolean {
                // Posts match on conversationId, and communities match on the creator of their
                // communityData. Missing data on either side means the items are treated as
                // different.
                return if (oldItem is PostSummaryListItemViewModel
                    && newItem is PostSummaryListItemViewModel
                )
                    oldItem.conversationId == newItem.conversationId else
                    if (oldItem is CommunityListItemViewModel
                        && newItem is CommunityListItemViewModel
                    ) {
                        val old1 = oldItem.communityData.value
                        val new1 = newItem.communityData.value
                        if (old1 == null ||
                            new1 == null
                        ) return false
                        old1.creator == new1.creator
                    } else {
                        false
                    }
            }

            // DiffUtil calls this only for items that are the same but whose contents differ. The
            // payload names the fields that changed. If only the vote count and the rating
            // changed, it is ["votes", "rating"]. It is empty when nothing listed differs or the
            // types don't match.
            override fun getChangePayload(
                oldItem: CellItemProvider,
                newItem: CellItemProvider
            ): Any? {
                val diff: MutableList<String> =
                    ArrayList()
                if (oldItem is PostSummaryListItemViewModel
                    && newItem is PostSummaryListItemViewModel
                ) {

                    if (
                        oldItem.authorName.value !=
                        newItem.authorName.value
                    ) diff.add("title")
                    if (oldItem.preview.value != newItem.preview.value) diff.add("body")
                    if (oldItem.myVote.value !=
                        newItem.myVote.value
                    ) diff.add("myVote")
                    if (
                        oldItem.voteCount.value !=
                        newItem.voteCount.value
                    ) diff.add("votes")
                    if (oldItem.contentRating.value !=
                        newItem.contentRating.value
                    ) diff.add("rating")
                    if (oldItem.contentItems.value !=
                        newItem.contentItems.value
                    ) diff.add("media")

                } else if (
                    oldItem is CommunityListItemViewModel
                    && newItem
                            is CommunityListItemViewModel
                ) {

                    if (oldItem.title.value
                            .toString() !=
                        newItem.title.value.toString()
                    ) diff.add("title")
                    if (oldItem.isSubscribed.value !=
                        newItem.isSubscribed.value
                    )
                        diff.add("followed")
                }
                return diff
            }
        }

    }

}
