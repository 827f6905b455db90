/*
 * Abstract binding that exposes a ConstraintLayout root and one ImageView, with a public
 * PublicIcon field as its model; subclasses do the binding work.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.icons.PublicIcon;

public abstract class ImageStateBinding extends ViewDataBinding {
    public static final int DEFAULT_STATE = 0;

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final android.widget.ImageView imageView;

    /**
     * Public with no setter here, so assigning it does not by itself start a rebind.
     */
    public PublicIcon viewModel;

    public ImageStateBinding(Object bindingComponent, View root, int localFieldCount
            , androidx.constraintlayout.widget.ConstraintLayout rootLayout, android.widget.ImageView imageView) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.imageView = imageView;
    }
}
