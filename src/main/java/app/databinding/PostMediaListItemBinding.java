/*
 * Holds a media list row's thumbnail and remove icon with a PostMediaListItemViewModel slot. The
 * tag icon and the tag count passed to the constructor are not stored.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel;

public abstract class PostMediaListItemBinding extends ViewDataBinding {
    /**
     * Public and mutable; nothing in this class assigns it.
     */
    public PostMediaListItemViewModel viewModel;
    public final ImageView thumbnail;
    public final ImageView removeIcon;

    public PostMediaListItemBinding(Object o, View view, int n, ImageView thumbnail, ImageView removeIcon,
            ImageView tagIcon, TextView tagCount) {
        super(o, view, n);
        this.thumbnail = thumbnail;
        this.removeIcon = removeIcon;
    }

    /** The thumbnail, as the media list adapter names it when it wires its click. */
    public ImageView getImageview() {
        return thumbnail;
    }
}
