/*
 * Rebuilds a post's media counter text each time the media pager selects a page. The text pairs a
 * one-based position with the size of the media list, and it is pushed into the item view model's
 * preview live data.
 */
package communitycontent;

import androidx.viewpager2.widget.ViewPager2;

import io.society.R;
import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel;
import io.society.ui.communities.postsummarylist.viewmodels.items.PostSummaryListItemViewModel;

import java.util.List;

import app.databinding.PostSummaryListItemBinding;
import app.feed.CellItemProvider;
import app.binding.BindingViewHolder;
import kotlin.jvm.internal.Intrinsics;

public final class MediaPageChangeCallback extends ViewPager2.OnPageChangeCallback {
    /**
     * Cast to PostSummaryListItemViewModel on every page change, so it must be that type.
     */
    public final CellItemProvider item;
    public final BindingViewHolder viewHolder;
    /**
     * Only its size is read, and it becomes the total shown in the counter.
     */
    public final List<PostMediaListItemViewModel> mediaItems;

    public MediaPageChangeCallback(CellItemProvider cellItemProvider, BindingViewHolder bindingViewHolder, List<PostMediaListItemViewModel> list) {
        this.item = cellItemProvider;
        this.viewHolder = bindingViewHolder;
        this.mediaItems = list;
    }

    @Override
    public void onPageSelected(int i) {
        PostSummaryListItemViewModel viewModel = (PostSummaryListItemViewModel) this.item;
        String string = ((PostSummaryListItemBinding) this.viewHolder.binding).flPostImage.tvMediaCounter.getContext()
                .getString(R.string.media_counter, Integer.valueOf(i + 1), Integer.valueOf(this.mediaItems.size()));
        Intrinsics.checkNotNullExpressionValue(string, "holder.binding.flPostIma\u2026                        )");
        // setValue must run on the main thread, which is where ViewPager2 delivers page callbacks.
        viewModel.getPreviewLive().setValue(string);
    }
}
