/*
 * Drives a paged RecyclerView for one post thread, where every item is a BillingEvents view model:
 * the post row (plain or promoted layout), reply rows and a "more replies" row. onCreateViewHolder
 * inflates a data-binding layout for each view type and wires click listeners once per holder.
 * onBindViewHolder stores the item on the holder, starts LiveData observers tied to lifecycleOwner
 * and flushes the binding. Row view models come from the store of viewModelStoreOwner, keyed by
 * body part or message ID, so the same ID yields the same instance across pages. Reply clicks go
 * into shared flows that consumers read through 250 ms debounced views.
 */
package app.communities.post

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PostListItemBinding2
import app.databinding.PostListItemBinding4
import app.databinding.ReplyItemBinding
import app.databinding.ReplyMoreListItemBinding
import events.EventLiveData
import logging.Logger2
import app.message.BodyPartItem
import app.messaging.ConversationId
import app.paging.LifecyclePagingAdapter
import app.postsummary.coroutines.PostMediaAdapter
import app.binding.BindingViewHolder
import app.subscription.SubscriptionClickListener
import app.transfer.ChunkRecord
import app.ui.MultiActionClickListener
import app.ui.main.LiveDataObserver
import billing.BillingEvents
import io.society.R
import io.society.ui.communities.communitylist.viewmodels.ActivePostViewModel
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel
import io.society.ui.communities.post.viewmodels.items.ReplyItemViewModel
import io.society.ui.communities.post.viewmodels.items.ReplyMoreListItemViewModel
import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

/**
 * lifecycleOwner owns every LiveData observer and binding started here, and its scope runs the
 * reply click coroutines. The second argument goes to the base adapter together with diffCallback.
 * depth is forwarded to every ReplyItemViewModel.Factory built in createReplyItem.
 */
class PostAdapter(
    val lifecycleOwner: LifecycleOwner,
    lifecycle: ViewModelStoreOwner,
    val depth: Int,
    val isPromoted: Boolean,
    val callback: PostAdapterCallback
) : LifecyclePagingAdapter<BillingEvents>(lifecycle, diffCallback) {
    /** The store that holds the rows' view models (the base's lifecycle owner). */
    val viewModelStoreOwner: ViewModelStoreOwner get() = lifecycle

    companion object {
        /**
         * Shared by all adapters: identity is decided by ID, content by the current LiveData
         * values, and getChangePayload picks a narrower update for posts.
         */
        val diffCallback: DiffUtil.ItemCallback<BillingEvents> = object :
            DiffUtil.ItemCallback<BillingEvents>() {
            // Posts match on postID and replies on reply.messageID, but only when both sides are
            // the same type. Any mixed pair falls to the else branch, which returns true only when
            // both are ReplyMoreListItemViewModel, so one "more" row always matches another. For
            // example, two distinct ReplyItemViewModel instances with messageID 7 count as the
            // same item.
            override fun areItemsTheSame(lhs: BillingEvents, rhs: BillingEvents): Boolean {
                val leftKey: Any? = when {
                    lhs is PostListItemViewModel && rhs is PostListItemViewModel -> lhs.postID
                    lhs is ReplyItemViewModel && rhs is ReplyItemViewModel -> lhs.reply.messageID
                    else -> return lhs is ReplyMoreListItemViewModel && rhs is ReplyMoreListItemViewModel
                }
                // rhs is already known to have the same type as lhs, so one of the first two
                // branches supplies the matching key.
                return leftKey == when (rhs) {
                    is PostListItemViewModel -> (rhs as PostListItemViewModel).postID
                    is ReplyItemViewModel -> (rhs as ReplyItemViewModel).reply.messageID
                    else -> leftKey
                }
            }

            // Compares the .value each LiveData holds when the diff runs, not the instances, and
            // two null values count as equal. Posts must agree on all 14 fields, checked in order
            // and stopping at the first mismatch. Replies must agree on author name, body and age.
            // Two "more" rows are always equal, and mixed types are never equal.
            override fun areContentsTheSame(lhs: BillingEvents, rhs: BillingEvents): Boolean {
                return when {
                    lhs is PostListItemViewModel && rhs is PostListItemViewModel -> {
                        when {
                            lhs.title.value == rhs.title.value -> {
                                when {
                                    lhs.isJoined.value == rhs.isJoined.value -> {
                                        when {
                                            lhs.isHidden.value == rhs.isHidden.value -> {
                                                when {
                                                    lhs.dateText.value == rhs.dateText.value -> {
                                                        when {
                                                            lhs.timestamp.value == rhs.timestamp.value -> {
                                                                when {
                                                                    lhs.subtitle.value == rhs.subtitle.value -> {
                                                                        when {
                                                                            lhs.contentParts.value == rhs.contentParts.value -> {
                                                                                when {
                                                                                    lhs.body.value == rhs.body.value -> {
                                                                                        when {
                                                                                            lhs.contentRating.value == rhs.contentRating.value -> {
                                                                                                when {
                                                                                                    lhs.isPromoted.value == rhs.isPromoted.value -> {
                                                                                                        when {
                                                                                                            lhs.scoreLive.value == rhs.scoreLive.value -> {
                                                                                                                when {
                                                                                                                    lhs.voteStateLive.value == rhs.voteStateLive.value -> {
                                                                                                                        when {
                                                                                                                            lhs.authorLive.value == rhs.authorLive.value -> {
                                                                                                                                lhs.timestampLive.value == rhs.timestampLive.value
                                                                                                                            }

                                                                                                                            else -> false
                                                                                                                        }
                                                                                                                    }

                                                                                                                    else -> false
                                                                                                                }
                                                                                                            }

                                                                                                            else -> false
                                                                                                        }
                                                                                                    }

                                                                                                    else -> false
                                                                                                }
                                                                                            }

                                                                                            else -> false
                                                                                        }
                                                                                    }

                                                                                    else -> false
                                                                                }
                                                                            }

                                                                            else -> false
                                                                        }
                                                                    }

                                                                    else -> false
                                                                }
                                                            }

                                                            else -> false
                                                        }
                                                    }

                                                    else -> false
                                                }
                                            }

                                            else -> false
                                        }
                                    }

                                    else -> false
                                }
                            }

                            else -> false
                        }
                    }

                    lhs is ReplyItemViewModel && rhs is ReplyItemViewModel -> {
                        when {
                            lhs.authorName.value == rhs.authorName.value -> {
                                when {
                                    lhs.replyBody.value == rhs.replyBody.value -> {
                                        // Age is part of the content, so a change in ageInMillis
                                        // alone marks the reply row as changed.
                                        lhs.ageInMillis.value == rhs.ageInMillis.value
                                    }

                                    else -> false
                                }
                            }

                            else -> false
                        }
                    }

                    else -> lhs is ReplyMoreListItemViewModel && rhs is ReplyMoreListItemViewModel
                }
            }

            // DiffUtil asks for this only for pairs judged the same item but with different
            // contents. When both are posts and authorLive changed to a non-null value, the result
            // is ReplyCountChangePayload with that value, and this wins even if timestampLive
            // changed too. Otherwise a changed, non-null timestampLive gives
            // SubCountChangePayload, and every other case gives a fresh Any(). Example: authorLive
            // unchanged and timestampLive going from 3 to 5 gives SubCountChangePayload(5).
            override fun getChangePayload(lhs: BillingEvents, rhs: BillingEvents): Any {
                return if (lhs !is PostListItemViewModel ||
                    rhs !is PostListItemViewModel ||
                    lhs.authorLive.value == rhs.authorLive.value ||
                    rhs.authorLive.value == null
                ) {
                    when {
                        lhs is PostListItemViewModel && rhs is PostListItemViewModel ->
                            when {
                                // A new value of null is treated as no change, so a cleared
                                // timestamp produces the plain Any() marker.
                                lhs.timestampLive.value == rhs.timestampLive.value ||
                                        rhs.timestampLive.value == null ->
                                    Any()

                                else -> SubCountChangePayload(rhs.timestampLive.value!!)
                            }

                        else -> Any()
                    }
                } else {
                    // The !! cannot fail because the condition above already handled a null
                    // rhs.authorLive.value.
                    ReplyCountChangePayload(rhs.authorLive.value!!)
                }
            }
        }
    }

    interface PostAdapterCallback {
        fun onPositionChanged(adapterPosition: Int)
    }

    /**
     * With the default MutableSharedFlow there is no replay or buffer. An emit with no collector
     * drops the event, and with collectors it suspends until each one has taken it.
     */
    val replyEvents: MutableSharedFlow<ReplyItemViewModel> = MutableSharedFlow()
    /**
     * debounce(250L) passes a value on only after 250 ms with no newer one, so a quick burst of
     * taps reaches consumers as its last event only.
     */
    val replyFlow: Flow<ReplyItemViewModel> = replyEvents.debounce(250L)
    val replyMoreEvents: MutableSharedFlow<ReplyItemViewModel> = MutableSharedFlow()
    val replyMoreFlow: Flow<ReplyItemViewModel> = replyMoreEvents.debounce(250L)
    val replyMoreListEvents: MutableSharedFlow<ReplyMoreListItemViewModel> = MutableSharedFlow()
    val replyMoreListFlow: Flow<ReplyMoreListItemViewModel> =
        replyMoreListEvents.debounce(250L)

    val activePostState = EventLiveData(ActivePostViewModel.LoadState.DEFAULT)

    // The first loaded item, if it is the post itself
    fun getPostItem(): PostListItemViewModel? {
        // The as? cast turns a first entry that is a reply, a "more" row or null into null instead
        // of throwing.
        val snapshotList = snapshot()
        return if (snapshotList.isEmpty()) null else snapshotList[0] as? PostListItemViewModel
    }

    /**
     * Returns the four view types that onCreateViewHolder understands: 0 for a post, 1 for a post
     * whose isPromoted value is true, 2 for a reply and 3 for a "more" row. A false or null
     * isPromoted gives 0. A null item or any other type throws.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item) {
            is PostListItemViewModel -> {
                when (item.isPromoted.value) {
                    true -> 1
                    else -> 0
                }
            }

            is ReplyItemViewModel -> 2
            is ReplyMoreListItemViewModel -> 3
            else -> throw IllegalStateException("PostAdapter#getItemViewType called with unsupported ViewModel type")
        }
    }

    /**
     * Reads the item at bindingAdapterPosition rather than at the position argument. The item is
     * stored on the holder so that the attach and detach callbacks can reach it later. Observers
     * are registered against lifecycleOwner, so LiveData removes them only when that owner is
     * destroyed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as BindingViewHolder<*>
        // If there is no item, nothing is bound and the holder keeps its previous item and views.
        val item = getItem(viewHolder.bindingAdapterPosition) as? BillingEvents
        if (item != null) {
            viewHolder.item = item
            item.navigator.bindVariable(viewHolder.binding)
            // The casts below hold only while this type matches the viewType the holder was
            // created with.
            when (getItemViewType(viewHolder.bindingAdapterPosition)) {
                0 -> {
                    val binding = viewHolder.binding as PostListItemBinding2
                    val postItem = item as PostListItemViewModel
                    // LiveDataObserver receives title updates for this binding, and
                    // PostImagesObserver rebuilds the image pager whenever contentParts changes.
                    postItem.title.observe(lifecycleOwner, LiveDataObserver(binding))
                    postItem.contentParts.observe(lifecycleOwner, PostImagesObserver(binding, postItem, this))
                }
                1 -> {
                    val binding = viewHolder.binding as PostListItemBinding4
                    val postItem = item as PostListItemViewModel
                    postItem.title.observe(lifecycleOwner, LiveDataObserver(binding))
                    postItem.contentParts.observe(lifecycleOwner, PostImagesObserver(binding, postItem, this))
                }

                2 -> {
                    val binding = viewHolder.binding as ReplyItemBinding
                    val replyItem = item as ReplyItemViewModel
                    // A missing subscription value counts as not subscribed.
                    val isSubscribed = replyItem.subscribedState.value ?: false
                    val logPrefix = "bindReply $isSubscribed"
                    // Logs only when the logger level is above zero.
                    if (Logger2.level() > 0) {
                        Logger2.log(null, logPrefix)
                    }
                    // The listener captures isSubscribed as read at bind time, so a later change
                    // in subscribedState takes effect only on the next bind.
                    binding.subscribeButton.setOnClickListener(
                        SubscriptionClickListener(
                            isSubscribed,
                            ReplyBindingClickListener(this, binding)
                        )
                    )
                }

                3 -> {
                    val binding = viewHolder.binding as ReplyMoreListItemBinding
                    val moreItem = item as ReplyMoreListItemViewModel
                }
            }
            // Setting the lifecycle owner lets LiveData expressions in the layout update.
            // executePendingBindings applies the new variables immediately instead of on the next
            // frame, so a recycled view does not briefly show its old row.
            viewHolder.binding.lifecycleOwner = lifecycleOwner
            viewHolder.binding.executePendingBindings()
        }
    }

    /**
     * The listeners and pager adapters set up here are created once per holder, not on each bind.
     * They receive the adapter and binding rather than a position.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        when (viewType) {
            0 -> {
                val binding = DataBindingUtil.inflate<PostListItemBinding2>(
                    LayoutInflater.from(parent.context),
                    R.layout.item_post_title_and_image, parent, false
                )
                // Each post holder gets its own PostMediaAdapter. PostImagesObserver later casts
                // the pager adapter back to PostMediaAdapter to submit media, so it must be set
                // before the first bind.
                binding.activePost.imagesBinding.imagePager.adapter =
                    PostMediaAdapter(lifecycleOwner, viewModelStoreOwner)
                val holder = BindingViewHolder<PostListItemBinding2>(binding)
                // The coroutine runs in the holder's own lifecycleScope, so it follows the
                // holder's lifecycle rather than lifecycleOwner's.
                val lifecycleScope = holder.lifecycleScope
                lifecycleScope.launch {
                    PostBindingContinuation(
                        binding,
                        this@PostAdapter
                    )
                }
                return holder
            }

            1 -> {
                val binding = DataBindingUtil.inflate<PostListItemBinding4>(
                    LayoutInflater.from(parent.context),
                    R.layout.item_post_title_and_image_promoted, parent, false
                )
                binding.activePost.imagesBinding.imagePager.adapter =
                    PostMediaAdapter(lifecycleOwner, viewModelStoreOwner)
                val holder = BindingViewHolder<PostListItemBinding4>(binding)
                val lifecycleScope = holder.lifecycleScope
                lifecycleScope.launch {
                    // Unlike the plain layout, the promoted continuation also receives the holder
                    // itself.
                    PromotedPostBindingContinuation(
                        binding,
                        this@PostAdapter,
                        holder
                    )
                }
                return holder
            }

            2 -> {
                val binding = DataBindingUtil.inflate<ReplyItemBinding>(
                    LayoutInflater.from(parent.context), R.layout.item_post_reply, parent, false
                )
                val holder = BindingViewHolder<ReplyItemBinding>(binding)
                // Both buttons use ReplyClickListener; the third argument, 0 here and 1 for
                // upvote, is the only difference between them.
                val replyBehaviour = ReplyClickListener(this, binding, 0)
                binding.replyButton.setOnClickListener(replyBehaviour)
                val upvoteBehaviour = ReplyClickListener(this, binding, 1)
                binding.upvoteButton.setOnClickListener(upvoteBehaviour)
                return holder
            }

            3 -> {
                val binding = DataBindingUtil.inflate<ReplyMoreListItemBinding>(
                    LayoutInflater.from(parent.context),
                    R.layout.item_post_reply_more, parent, false
                )
                val holder = BindingViewHolder<ReplyMoreListItemBinding>(binding)
                // The whole "more" row reacts only through a tap on moreText.
                val moreItemBehaviour = MultiActionClickListener(this, binding)
                binding.moreText.setOnClickListener(moreItemBehaviour)
                return holder
            }
            else -> {
                // Reached only for a viewType that getItemViewType never returns.
                throw IllegalStateException("Unsupported viewType in PostAdapter#onCreateViewHolder")
            }
        }
    }

    /**
     * Each time a row becomes visible, this calls the holder's onRecycled hook and then onRetry on
     * the item that onBindViewHolder last stored. The detach callback below calls onDetached and
     * onBack, so a row scrolling in and out alternates between the two pairs. A holder whose item
     * is not a BillingEvents skips the item call.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as BindingViewHolder<*>
        viewHolder.onRecycled()
        val itemVm = viewHolder.item as? BillingEvents
        itemVm?.onRetry()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as BindingViewHolder<*>
        viewHolder.onDetached()
        val itemVm = viewHolder.item as? BillingEvents
        itemVm?.onBack()
    }

    /**
     * ViewModelProvider.get returns the view model already stored under this body part ID and uses
     * the factory only the first time. A later bodyPart with an ID that was already seen therefore
     * reuses the old instance, and its data is not passed in. reinitialize() runs on every fetch,
     * new or reused. Example: ID 42 requested twice gives the same object both times.
     */
    fun createMediaItem(
        bodyPart: BodyPartItem
    ): PostMediaListItemViewModel {
        val partKey = bodyPart.bodyPartID.toString()
        val factory = PostMediaListItemViewModel.Factory(bodyPart)
        val mediaViewModel = ViewModelProvider(
            viewModelStoreOwner,
            factory
        ).get(partKey, PostMediaListItemViewModel::class.java)
        mediaViewModel.reinitialize()
        return mediaViewModel
    }

    fun createReplyItem(
        postId: ConversationId,
        conversationId: ConversationId,
        replyData: ChunkRecord
    ): ReplyItemViewModel {
        // Keyed only by messageID, so replies with equal message IDs share one instance even when
        // postId or conversationId differ. The adapter's depth goes into every new reply.
        val replyItemKey = replyData.messageID.toString()
        val factory = ReplyItemViewModel.Factory(
            postId, conversationId, replyData, depth
        )
        val replyItem = ViewModelProvider(
            viewModelStoreOwner,
            factory
        ).get(replyItemKey, ReplyItemViewModel::class.java)
        replyItem.reinitialize()
        return replyItem
    }
}
