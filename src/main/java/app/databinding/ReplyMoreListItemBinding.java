/*
 * Abstract binding for a more-replies row that exposes the row's ConstraintLayout, a LinearLayout
 * holding the replies and the TextView for the more label. It also carries a public
 * ReplyMoreListItemViewModel field. No setter is declared here, so assigning viewModel does not by
 * itself trigger a rebind.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import io.society.ui.communities.post.viewmodels.items.ReplyMoreListItemViewModel;

public abstract class ReplyMoreListItemBinding extends ViewDataBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout itemLayout;
    @NonNull
    public final android.widget.LinearLayout repliesContainer;
    @NonNull
    public final TextView moreText;

    public ReplyMoreListItemViewModel viewModel;

    public ReplyMoreListItemBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.LinearLayout repliesContainer, androidx.constraintlayout.widget.ConstraintLayout itemLayout, TextView moreText) {
        super(bindingComponent, root, localFieldCount);
        this.repliesContainer = repliesContainer;
        this.itemLayout = itemLayout;
        this.moreText = moreText;
    }
}
