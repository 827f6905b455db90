/*
 * Updates the media counter in a post's header gallery whenever ViewPager2 selects a new page. The
 * callback formats a one-based position against the media list size, stores that text on the
 * post's view model and fades the counter in. Its counter view is reached through the header
 * binding.
 */
package app.communities.post;

import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.databinding.PostListItemBinding4;
import app.util3.ViewExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

import io.society.R;
import io.society.ui.communities.communitylist.viewmodels.ActivePostViewModel;
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;
import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel;

import java.util.List;

public final class SummaryMediaPageCallback extends ViewPager2.OnPageChangeCallback {

    public final PostListItemViewModel postViewModel;
    public final PostListItemBinding4 holderBinding;
    public final List<PostMediaListItemViewModel> mediaItems;

    public SummaryMediaPageCallback(PostListItemViewModel postViewModel, PostListItemBinding4 holderBinding, List<PostMediaListItemViewModel> mediaItems) {
        this.postViewModel = postViewModel;
        this.holderBinding = holderBinding;
        this.mediaItems = mediaItems;
    }

    @Override
    public void onPageSelected(int i) {
        ActivePostViewModel activePostViewModel = this.postViewModel;
        // The pager index starts at 0, so one is added: selecting the first of four items gives
        // page 0 and the format receives 1 and 4. The total is the size of the list captured at
        // construction.
        String string = this.holderBinding.headerBinding.postImage.tvMediaCounter.getContext().getString(R.string.media_counter, Integer.valueOf(i + 1), Integer.valueOf(this.mediaItems.size()));
        Intrinsics.checkNotNullExpressionValue(string, "holderBinding.activePost\u2026                        )");
        activePostViewModel.setSearchText(string);
        TextView textView = this.holderBinding.headerBinding.postImage.tvMediaCounter;
        Intrinsics.checkNotNullExpressionValue(textView, "holderBinding.activePost…lPostImage.tvMediaCounter");

        ViewExtensionsKt.fadeIn(textView, 0L, 0L, 3);
    }
}
