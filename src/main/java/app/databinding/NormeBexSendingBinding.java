/*
 * Holds references to the send screen's five views and a NormeBexSendingViewModel slot. A concrete
 * subclass implements setViewModel to bind them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import io.society.ui.normebex.viewmodels.NormeBexSendingViewModel;

/**
 * Base for the NormeBex send screen: an icon, a list, an animation and two texts, the same set as
 * the receive screen.
 */
public abstract class NormeBexSendingBinding extends ViewDataBinding {
    /**
     * Public and mutable; nothing in this class assigns it.
     */
    public NormeBexSendingViewModel viewModel;
    public final ImageView iconImage;
    public final RecyclerView sendList;
    public final LottieAnimationView animationView;
    public final TextView titleText;
    public final TextView messageText;

    /**
     * Stores every view it receives. n goes to ViewDataBinding as the number of observable local
     * fields.
     */
    public NormeBexSendingBinding(Object o, View view, int n, ImageView iconImage, RecyclerView sendList,
            LottieAnimationView animationView, TextView titleText, TextView messageText) {
        super(o, view, n);
        this.iconImage = iconImage;
        this.sendList = sendList;
        this.animationView = animationView;
        this.titleText = titleText;
        this.messageText = messageText;
    }

    public abstract void setViewModel(NormeBexSendingViewModel viewModel);
}
