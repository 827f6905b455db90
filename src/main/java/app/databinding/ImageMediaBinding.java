/*
 * Abstract binding for the image media layout. It holds a public ImageMediaViewModel field and
 * final references to the zoomable TouchImageView, the placeholder, content and root
 * ConstraintLayouts, the progress bar and the status text, all assigned once in the constructor.
 * ImageMediaItemBinding supplies these views from its mapped layout and implements setViewModel to
 * attach the view model and schedule a rebind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import io.society.ui.common.ImageMediaViewModel;

public abstract class ImageMediaBinding extends ViewDataBinding {

	public ImageMediaViewModel viewModel;
	public final com.ortiz.touchview.TouchImageView touchImage;
	public final androidx.constraintlayout.widget.ConstraintLayout placeholderLayout;
	public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
	public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
	public final android.widget.ProgressBar progressBar;
	public final android.widget.TextView statusText;

	public ImageMediaBinding(Object _bindingComponent, View _root, int BR,
                             com.ortiz.touchview.TouchImageView touchImage, androidx.constraintlayout.widget.ConstraintLayout placeholderLayout, androidx.constraintlayout.widget.ConstraintLayout contentLayout, androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.widget.ProgressBar progressBar, android.widget.TextView imageDeletedText, android.widget.TextView statusText) {
		super(_bindingComponent, _root, BR);
		this.touchImage = touchImage;
		this.placeholderLayout = placeholderLayout;
		this.contentLayout = contentLayout;
		this.rootLayout = rootLayout;
		this.progressBar = progressBar;
		this.statusText = statusText;
	}

	public abstract void setViewModel(ImageMediaViewModel VM);

}
