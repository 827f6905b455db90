/*
 * Rebuilds a post's media pager each time the observed list of body parts changes. For each body
 * part it gets a view model keyed by its ID from the pager adapter's ViewModelStoreOwner, resets
 * it, and decides whether its content is restricted. The models go to the pager adapter, and the
 * observer then swaps its page change callback: it removes the old one and registers a new one
 * with a page counter only when there is more than one item.
 */
package communitycontent

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.databinding.PostSummaryListItemBinding
import app.feed.CellItemProvider
import logging.Logger2
import app.message.BodyPartItem
import app.message2.Rating
import app.postsummary.coroutines.PostMediaAdapter as PostImageAdapter
import app.binding.BindingViewHolder
import io.society.R
import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel

class MediaListObserver<T>(
    private val adapter: PostImageAdapter,
    private val item: CellItemProvider,
    private val holder: BindingViewHolder<*>
) : Observer<T> {
    private var pageChangeCallback: MediaPageChangeCallback? = null

    override fun onChanged(t: T) {
        val pagerAdapterItems: MutableList<PostMediaListItemViewModel> =
            ArrayList()
        (t as List<BodyPartItem>)
            .map {
                    bodyPart: BodyPartItem ->
                val viewModelTag = bodyPart.bodyPartID.toString()
                val itemVm = ViewModelProvider(
                    adapter.viewModelStoreOwner,
                    PostMediaListItemViewModel.Factory(bodyPart)
                ).get(viewModelTag, PostMediaListItemViewModel::class.java)
                itemVm.reinitialize()
                itemVm.mediaTypeName.setValue(bodyPart.category.name)
                var restricted = false
                // Auto-play items are never marked as restricted. Other items are restricted when
                // their category's rating is not allowed by the model's threshold.
                if (!itemVm.autoPlay) {
                    val contentRating = bodyPart.category
                    if (Logger2.logLevel() > 0)
                        Logger2.log(null,  ("Content Rating = "
                                + contentRating.name))
                    if (!Rating.isRatingAllowed(
                            contentRating,
                            itemVm.contentRatingThreshold
                        )
                    ) restricted = true
                }
                // trigger carries the result: true means restricted.
                itemVm.trigger.setValue(restricted)
                pagerAdapterItems.add(itemVm)
            }
        adapter.submitList(pagerAdapterItems)
        val b = holder.binding as PostSummaryListItemBinding
        // The previous callback is removed first, so at most one callback from this observer stays
        // registered on the pager.
        pageChangeCallback?.let {
            b.authorSection.profileImage.unregisterOnPageChangeCallback(it)
        }
        pageChangeCallback = null
        // With the pager on page 0 and three items, the counter string gets the values 1 and 3.
        if (pagerAdapterItems.size > 1) {
            val currentItem = item as PostSummaryListItemViewModel
            val context = b.authorSection
                .tvMediaCounter.context
            currentItem.previewLive.setValue(
                context.getString(
                    R.string.media_counter,
                    b.authorSection
                        .profileImage.currentItem + 1,
                    pagerAdapterItems.size
                )
            )
            val callback = MediaPageChangeCallback(
                item, holder,
                pagerAdapterItems
            )
            pageChangeCallback = callback
            b.authorSection
                .profileImage.registerOnPageChangeCallback(callback)
        } else {
            // With zero or one item there is nothing to page through, so the counter is hidden.
            b.authorSection
                .tvMediaCounter.visibility = View.GONE
        }
    }
}
