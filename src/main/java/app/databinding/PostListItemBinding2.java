/*
 * Abstract binding for a post list row that gathers included child bindings (bottom bar, footer,
 * post content and vote view) and the container, with a view model slot. The post content binding
 * is reachable three ways: imageGallery, activePostContent and getActivePost.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;

public abstract class PostListItemBinding2 extends ViewDataBinding {
    // fields
    public final PostListItemBinding bottomBar;
    public final ConstraintLayout container;
    public final CardBindingBase footer;
    public final PostDetailBindingBase imageGallery;
    /** imageGallery, the active post's content, under the name the adapter's observers read. */
    public final PostDetailBindingBase activePostContent;
    public final PostStatsBinding voteView;
    public PostListItemViewModel viewModel;

    public PostListItemBinding2(Object bindingComponent, View root, int localFieldCount
        , PostListItemBinding bottomBar
        , CardView cardView
        , PostDetailBindingBase imageGallery
        , ConstraintLayout container
        , CardBindingBase footer
        , FrameLayout frameLayout
        , PostStatsBinding voteView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bottomBar = bottomBar;
        this.container = container;
        this.footer = footer;
        this.imageGallery = imageGallery;
        // Both fields point at the same binding, so work done through either is seen through the
        // other.
        this.activePostContent = imageGallery;
        this.voteView = voteView;
    }

    /**
     * Third accessor for imageGallery, for callers that use a method rather than a field.
     */
    public PostDetailBindingBase getActivePost() {
        return imageGallery;
    }
}
