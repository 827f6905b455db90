/*
 * Abstract binding for the item_recycler_state layout. It holds the layout's state containers,
 * texts, image, button and Lottie animations as final fields, plus a RecyclerStateViewModel that
 * subclasses bind through setViewModel. The static bind method looks up a binding for an inflated
 * view, and three getters expose the state layouts under the names other code uses.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import io.society.R;
import io.society.common.recyclerview.viewmodels.RecyclerStateViewModel;

public abstract class RecyclerStateBinding extends ViewDataBinding {
    public static final int INITIAL_VALUE;
    public final TextView subtitleText;
    public final TextView titleText;
    public final Button actionButton;
    public final TextView buttonText;
    public final ConstraintLayout contentLayout;
    public final ConstraintLayout emptyLayout;
    public final ConstraintLayout errorLayout;
    public final ImageView imageView;
    public final LottieAnimationView loadingAnimation;
    public final TextView messageText;
    public final ConstraintLayout retryLayout;
    public final LottieAnimationView stateAnimation;
    public final TextView retryText;
    public final TextView retryMessage;

    /**
     * Protected so subclasses can assign it in setViewModel; it is null until then.
     */
    protected RecyclerStateViewModel viewModel;


    /** Kotlin callers assign the variable through setter and read it through this getter. */

    public RecyclerStateViewModel getViewModel() {

        return viewModel;

    }

    static {
        INITIAL_VALUE = 0;
    }

    public abstract void setViewModel(RecyclerStateViewModel viewModel);

    /** The three state layouts, under their ids, as the footer-state collector toggles them. */
    public ConstraintLayout getRecyclerStateLoading() {
        return errorLayout;
    }

    public ConstraintLayout getRecyclerStateLoadingNoCore() {
        return emptyLayout;
    }

    public ConstraintLayout getRecyclerStateError() {
        return contentLayout;
    }

    /**
     * Binds an item_recycler_state view that is already inflated, through the app's binding
     * mapper.
     */
    public static RecyclerStateBinding bind(View view) {
        // Resolves the binding through the default DataBindingComponent and the
        // item_recycler_state layout id, then casts it; the cast relies on the mapper returning a
        // RecyclerStateBinding subclass for that layout.
        return (RecyclerStateBinding) ViewDataBinding.bind(DataBindingUtil.getDefaultComponent(), view,
                R.layout.item_recycler_state);
    }

    /**
     * Views are matched to fields by parameter position, so a caller passing them in another order
     * places views in the wrong fields.
     */
    public RecyclerStateBinding(Object component, View rootView, int localFieldCount, Button actionButton, ImageView imageView, LottieAnimationView stateAnimation, LottieAnimationView loadingAnimation, ConstraintLayout contentLayout, ConstraintLayout errorLayout, ConstraintLayout emptyLayout, ConstraintLayout retryLayout, TextView titleText, TextView subtitleText, TextView messageText, TextView buttonText, TextView retryContainer, TextView retryText, TextView retryMessage) {
        super(component, rootView, localFieldCount);
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.actionButton = actionButton;
        this.imageView = imageView;
        this.stateAnimation = stateAnimation;
        this.loadingAnimation = loadingAnimation;
        this.contentLayout = contentLayout;
        this.errorLayout = errorLayout;
        this.emptyLayout = emptyLayout;
        this.retryLayout = retryLayout;
        this.messageText = messageText;
        this.buttonText = buttonText;
        this.retryText = retryText;
        this.retryMessage = retryMessage;
    }

}
