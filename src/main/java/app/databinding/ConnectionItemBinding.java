package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.community.CommunityListActions;

/**
 * Base binding for one connection row. The view references are final and fixed when the layout is
 * inflated. How the actions object reaches them is left to setViewModel.
 */
public abstract class ConnectionItemBinding extends ViewDataBinding {
    public final ImageView leadingIcon;
    public final ImageView avatarImage;
    public final ConstraintLayout rootLayout;
    public final TextView titleText;

    public CommunityListActions mViewModel;

    public ConnectionItemBinding(Object object, View view, int i, ImageView imageView, ImageView imageView2, ConstraintLayout constraintLayout, TextView textView) {
        super(object, view, i);
        this.leadingIcon = imageView;
        this.avatarImage = imageView2;
        this.rootLayout = constraintLayout;
        this.titleText = textView;
    }

    public abstract void setViewModel(CommunityListActions communityListActions);
}
