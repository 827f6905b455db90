/*
 * Abstract data-binding base for a post detail layout: the constructor forwards component, root
 * and local field count to ViewDataBinding, then stores an included ViewPagerBinding gallery and
 * seven text views, one of them an ExpandableTextView. The gallery is exposed through three fields
 * and two getters that all hold or return the same object, so code reaching it by any name sees
 * one binding. Subclasses implement setViewModel for a CommunityListContract.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.community.CommunityListContract;
import io.society.common.customviews.expandabletextview.ExpandableTextView;

public abstract class PostDetailBindingBase extends ViewDataBinding {

	public final ExpandableTextView bodyText;
	public final TextView commentsText;
	public final TextView dateText;
	public final TextView likesText;
	public final TextView timeText;
	public final TextView titleText;
	public final TextView usernameText;
	public final ViewPagerBinding postImageGallery;
	/** postImageGallery under the names the media page callbacks read. */
	public final ViewPagerBinding postImage;
	public final ViewPagerBinding carouselPostImage;
	public CommunityListContract viewModel;
	/**
	 * PostDetailBindingImpl casts its binding slots in exactly this parameter order, so reordering
	 * the parameters here means reordering those casts too.
	 */
	public PostDetailBindingBase(
			Object viewDataBindingComponent,
			View root,
			int localFieldCount,
			ViewPagerBinding postImageGallery,
			TextView titleText,
			TextView timeText,
			ExpandableTextView bodyText,
			TextView usernameText,
			TextView likesText,
			TextView commentsText,
			TextView dateText
	) {
		super(viewDataBindingComponent, root, localFieldCount);
		this.postImageGallery = postImageGallery;
		this.postImage = postImageGallery;
		this.carouselPostImage = postImageGallery;
		this.titleText = titleText;
		this.timeText = timeText;
		this.bodyText = bodyText;
		this.usernameText = usernameText;
		this.likesText = likesText;
		this.commentsText = commentsText;
		this.dateText = dateText;
	}

	public abstract void setViewModel(CommunityListContract viewModel);

	public ViewPagerBinding getImageList() {
		return postImageGallery;
	}

	public ViewPagerBinding getImagesBinding() {
		return postImageGallery;
	}
}
