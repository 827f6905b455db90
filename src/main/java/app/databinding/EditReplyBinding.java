/*
 * Abstract base for the reply-editing binding. It holds the included entry bar binding and the
 * view model, and leaves setViewModel and the rebind logic to a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;

import androidx.databinding.ViewDataBinding;

import io.society.ui.communities.post.viewmodels.EditReplyViewModel;

public abstract class EditReplyBinding extends ViewDataBinding {
    public EditReplyViewModel viewModel;
    public final InputFormBinding entryBar;

    public EditReplyBinding(Object obj, View view, int i, InputFormBinding inputFormBinding, Space space) {
        super(obj, view, i);
        this.entryBar = inputFormBinding;
    }

    public abstract void setViewModel(EditReplyViewModel editReplyViewModel);
}
