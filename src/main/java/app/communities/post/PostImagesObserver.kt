/*
 * Keeps a post row's image pager in step with the post's list of body parts. On each change it
 * turns every part into a media view model through PostAdapter.createMediaItem and submits the
 * list to the pager's PostMediaAdapter. When there is more than one item it also shows a counter
 * formatted from 1 and the item count. The secondary constructors set kind so that the casts in
 * onChanged match the binding type. pageCallback keeps the last page listener registered, so each
 * change replaces that listener instead of adding another.
 */
package app.communities.post

import android.view.View
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import app.databinding.PostListItemBinding2
import app.databinding.PostListItemBinding4
import app.message.BodyPartItem
import app.postsummary.coroutines.PostMediaAdapter
import io.society.R
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel
import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel

// kind 0 binds the regular post layout, kind 1 the promoted post layout
class PostImagesObserver private constructor(
    val kind: Int,
    val holder: Any,
    val item: PostListItemViewModel,
    val adapter: PostAdapter
) : Observer<List<BodyPartItem>> {

    /**
     * Ties kind 0 to PostListItemBinding2. The casts in onChanged rely on this pairing, and the
     * private primary constructor keeps the two from being mixed.
     */
    constructor(holder: PostListItemBinding2, item: PostListItemViewModel, adapter: PostAdapter) :
        this(0, holder, item, adapter)

    /**
     * Counterpart of the constructor above, for PostListItemBinding4.
     */
    constructor(holder: PostListItemBinding4, item: PostListItemViewModel, adapter: PostAdapter) :
        this(1, holder, item, adapter)

    /**
     * Null until a list with more than one item arrives, and then the callback this observer last
     * registered.
     */
    private var pageCallback: ViewPager2.OnPageChangeCallback? = null

    /**
     * The two branches differ only in the binding type and the page callback class. Example: three
     * images make the counter visible with text built from (1, 3), store that text through
     * setSearchText and register a new page callback. One image or none hides the counter and
     * registers no callback.
     */
    override fun onChanged(images: List<BodyPartItem>) {
        when (kind) {
            0 -> {
                val holderBinding = this.holder as PostListItemBinding2

                // Media view models come from the adapter's store, so parts seen before reuse
                // their instances.
                val result = ArrayList<PostMediaListItemViewModel>(images.size)
                for (image in images) {
                    result.add(adapter.createMediaItem(image))
                }

                val imagesBinding = holderBinding.activePost.imagesBinding
                val viewPagerAdapter = imagesBinding.imagePager.adapter as PostMediaAdapter
                viewPagerAdapter.submitList(result)
                // The old callback is removed before any new one is added, so listeners do not
                // pile up on a reused pager.
                pageCallback?.let { imagesBinding.imagePager.unregisterOnPageChangeCallback(it) }

                if (result.size > 1) {
                    imagesBinding.imageCounter.visibility = View.VISIBLE
                    val counterText: String = imagesBinding.imageCounter.context
                        .getString(R.string.media_counter, 1, result.size)
                    // The post also receives the counter text for page 1 through setSearchText.
                    item.setSearchText(counterText)
                    imagesBinding.imagePager.registerOnPageChangeCallback(
                        PostMediaPageCallback(
                            item,
                            holderBinding,
                            result
                        ).also { pageCallback = it }
                    )
                } else {
                    imagesBinding.imageCounter.visibility = View.GONE
                }
            }

            else -> {

                val holderBinding = this.holder as PostListItemBinding4
                val result = ArrayList<PostMediaListItemViewModel>(images.size)
                for (image in images) {
                    result.add(adapter.createMediaItem(image))
                }

                val imagesBinding = holderBinding.activePost.imagesBinding
                val viewPagerAdapter = imagesBinding.imagePager.adapter as PostMediaAdapter
                viewPagerAdapter.submitList(result)
                // Same replacement step as in the plain branch.
                pageCallback?.let { imagesBinding.imagePager.unregisterOnPageChangeCallback(it) }
                if (result.size > 1) {
                    imagesBinding.imageCounter.visibility = View.VISIBLE
                    val counterText: String = imagesBinding.imageCounter.context
                        .getString(R.string.media_counter, 1, result.size)
                    // Same counter and search text handling as the plain layout, but the page
                    // callback is SummaryMediaPageCallback.
                    item.setSearchText(counterText)
                    imagesBinding.imagePager.registerOnPageChangeCallback(
                        SummaryMediaPageCallback(
                            item,
                            holderBinding,
                            result
                        ).also { pageCallback = it }
                    )
                } else {
                    imagesBinding.imageCounter.visibility = View.GONE
                }
            }
        }
    }
}
