/*
 * Abstract binding for a post list row that exposes one action Button and a PostListItemViewModel
 * field; the concrete subclass implements setViewModel() to bind the row.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.society.ui.communities.post.viewmodels.items.PostListItemViewModel;

public abstract class PostListItemBinding extends ViewDataBinding {


    public PostListItemViewModel viewModel;

    @NonNull
    public final Button actionButton;

    public PostListItemBinding(Object bindingComponent, View root, int localFieldCount
            , Button actionButton, TextView caption) {
        // The caption argument is not stored; only actionButton is kept as a field.
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
    }

    public abstract void setViewModel(@Nullable PostListItemViewModel PostItem);

}
