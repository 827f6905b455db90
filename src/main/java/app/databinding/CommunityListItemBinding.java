/*
 * Abstract binding for a community list row: it keeps the read-state icon, badge, container,
 * picture, name and subtitle views plus a view model slot, and exposes the picture both as the
 * imageView field and through getImage.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.society.customviews.ProfileImage;
import io.society.ui.communities.communitylist.viewmodels.CommunityListItemViewModel;

public abstract class CommunityListItemBinding extends ViewDataBinding {
    // fields
    public final AppCompatImageView badge;
    public final ConstraintLayout container;
    public final ProfileImage imageView;
    public final TextView nameText;
    public final ImageView readState;
    public final TextView subtitleText;
    public CommunityListItemViewModel viewModel;

    /**
     * Views arrive in this parameter order (readState, contentLayout, badge, container, imageView,
     * nameText, subtitleText) while fields are set by name, so callers must keep this order.
     */
    public CommunityListItemBinding(Object bindingComponent, View root, int localFieldCount
        , ImageView readState
        , ConstraintLayout contentLayout
        , AppCompatImageView badge
        , ConstraintLayout container
        , ProfileImage imageView
        , TextView nameText
        , TextView subtitleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.badge = badge;
        this.container = container;
        this.imageView = imageView;
        this.nameText = nameText;
        this.readState = readState;
        this.subtitleText = subtitleText;
    }

    /** The community's picture, as the list adapters name it. */
    public ProfileImage getImage() {
        // Same reference as imageView; no lookup or copy is made.
        return imageView;
    }
}
