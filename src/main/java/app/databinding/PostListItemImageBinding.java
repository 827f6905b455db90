/*
 * Abstract binding for a post's image area. It holds a public PostListItemViewModel field and the
 * thumbnail ImageView from the constructor, and any concrete subclass must implement setViewModel.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;

public abstract class PostListItemImageBinding extends ViewDataBinding {

	public PostListItemViewModel viewModel;
	public final android.widget.ImageView thumbnailView;

	public PostListItemImageBinding(Object _bindingComponent, View _root, int BR,
                                    android.widget.ImageView thumbnailView, android.widget.TextView titleText) {
		super(_bindingComponent, _root, BR);
		this.thumbnailView = thumbnailView;
	}

	public abstract void setViewModel(PostListItemViewModel VM);

}
