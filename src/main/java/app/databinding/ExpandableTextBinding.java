/*
 * Holds the views of a post layout with an expandable body text and an included pager binding,
 * plus a CommunityListContract slot for a subclass to bind. The included binding is exposed
 * through three fields and two getters. All of them return the same object, so any of those names
 * reaches the same pager.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.community.CommunityListContract;
import io.society.common.customviews.expandabletextview.ExpandableTextView;

public abstract class ExpandableTextBinding extends ViewDataBinding {
    public CommunityListContract viewModel;
    public final ViewPagerBinding headerBinding;
    /** headerBinding under the names the media page callbacks read. */
    public final ViewPagerBinding postImage;
    /**
     * A third alias of headerBinding.
     */
    public final ViewPagerBinding carouselPostImage;
    public final TextView titleView;
    public final ExpandableTextView bodyTextView;
    public final TextView subtitleView;
    public final TextView footerView;
    public final TextView detailView;
    public final TextView actionView;

    /**
     * The container layout is accepted and not stored.
     */
    public ExpandableTextBinding(Object o, View view, int n, ViewPagerBinding headerBinding, ConstraintLayout container,
            TextView titleView, ExpandableTextView bodyTextView, TextView subtitleView, TextView footerView,
            TextView detailView, TextView actionView) {
        super(o, view, n);
        this.headerBinding = headerBinding;
        this.postImage = headerBinding;
        this.carouselPostImage = headerBinding;
        this.titleView = titleView;
        this.bodyTextView = bodyTextView;
        this.subtitleView = subtitleView;
        this.footerView = footerView;
        this.detailView = detailView;
        this.actionView = actionView;
    }

    /**
     * Returns the same object as headerBinding, postImage and carouselPostImage.
     */
    public ViewPagerBinding getImageList() {
        return headerBinding;
    }

    public ViewPagerBinding getImagesBinding() {
        return headerBinding;
    }

    public abstract void setViewModel(CommunityListContract communityListContract);
}
