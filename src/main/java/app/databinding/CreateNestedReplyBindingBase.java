/*
 * Abstract data-binding base for a nested-reply layout. The constructor forwards component, root
 * and local field count to ViewDataBinding and keeps the included input-form binding, while the
 * Space argument is not stored; subclasses implement setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;

import androidx.databinding.ViewDataBinding;

import io.society.ui.communities.post.viewmodels.CreateNestedReplyViewModel;

public abstract class CreateNestedReplyBindingBase extends ViewDataBinding {

	public final InputFormBinding replyEntryBar;
	public CreateNestedReplyViewModel viewModel;
	public CreateNestedReplyBindingBase(
			Object viewDataBindingComponent,
			View root,
			int localFieldCount,
			InputFormBinding replyEntryBar,
			Space space
	) {
		super(viewDataBindingComponent, root, localFieldCount);
		this.replyEntryBar = replyEntryBar;
	}

	public abstract void setViewModel(CreateNestedReplyViewModel viewModel);
}
