/*
 * Abstract binding for a loading layout that stores an icon, progress bar, title and subtitle text
 * and its ConstraintLayout, with a ReplyMediaState slot whose data a concrete subclass applies
 * through setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.reply.ReplyMediaState;

public abstract class LoadingBinding extends ViewDataBinding {
    // fields
    public final ImageView iconView;
    public final ProgressBar progressBar;
    /**
     * This layout field is separate from the rootView handed to the base class, which is what
     * getRoot returns.
     */
    public final ConstraintLayout root;
    public final TextView subtitleText;
    public final TextView titleText;
    public ReplyMediaState viewModel;

    public LoadingBinding(Object bindingComponent, View rootView, int localFieldCount
        , ConstraintLayout root
        , TextView titleText
        , TextView subtitleText
        , ProgressBar progressBar
        , ImageView iconView
    ) {
        super(bindingComponent, rootView, localFieldCount);
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.progressBar = progressBar;
        this.iconView = iconView;
    }

    public abstract void setViewModel(ReplyMediaState ViewModel);
}
