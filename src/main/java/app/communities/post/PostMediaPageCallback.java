/*
 * Keeps a post's media counter in step with the gallery pager. Whenever ViewPager2 reports a newly
 * selected page, the callback formats a one-based position against the size of the media list,
 * stores that text on the post's view model and fades the counter view in.
 */
package app.communities.post;

import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.databinding.PostListItemBinding2;
import app.util3.ViewExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

import io.society.R;
import io.society.ui.communities.communitylist.viewmodels.ActivePostViewModel;
import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;
import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel;

import java.util.List;

public final class PostMediaPageCallback extends ViewPager2.OnPageChangeCallback {
    public final List<PostMediaListItemViewModel> mediaItems;
    public final PostListItemViewModel postViewModel;
    public final PostListItemBinding2  holderBinding;


    public PostMediaPageCallback(PostListItemViewModel postListItemViewModel, PostListItemBinding2 holderBinding, List<PostMediaListItemViewModel> mediaItems) {
        this.postViewModel = postListItemViewModel;
        this.holderBinding = holderBinding;
        this.mediaItems = mediaItems;
    }

    @Override
    public void onPageSelected(int i) {
        ActivePostViewModel activePostViewModel = this.postViewModel;
        // The pager index is zero-based, so it is shifted by one: on the third of five items, page
        // 2 arrives and the format receives 3 and 5. The total comes from the list given at
        // construction, so that list must match what the pager shows.
        String string = holderBinding.imageGallery.postImage.tvMediaCounter.getContext().getString(R.string.media_counter, Integer.valueOf(i + 1), Integer.valueOf(mediaItems.size()));
        Intrinsics.checkNotNullExpressionValue(string, "holderBinding.activePost\u2026                        )");
        activePostViewModel.setSearchText(string);
        TextView textView =  holderBinding.imageGallery.postImage.tvMediaCounter;
        Intrinsics.checkNotNullExpressionValue(textView, "holderBinding.activePost…lPostImage.tvMediaCounter");

        ViewExtensionsKt.fadeIn(textView, 0L, 0L, 3);
    }
}
