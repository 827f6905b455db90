/*
 * Abstract data binding that holds a ChatViewModel2 variable and typed references to two buttons
 * and the root layout. MandatoryUpdateBindingImpl fills these fields through the constructor and
 * implements setViewModel to store the model and schedule a rebind.
 */
package app.update;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ChatViewModel2;

import com.airbnb.lottie.LottieAnimationView;

public abstract class MandatoryUpdateBinding extends ViewDataBinding {

    protected ChatViewModel2 viewModel;

    /** Kotlin callers assign the variable through setter and read it through this getter. */
    public ChatViewModel2 getViewModel() {
        return viewModel;
    }

    public final Button actionButton;

    public final Button mandatoryUpdateButton;

    public final ConstraintLayout rootLayout;

    /**
     * The first Button becomes mandatoryUpdateButton and the second becomes actionButton, so
     * argument order matters to callers.
     */
    public MandatoryUpdateBinding(Object bindingComponent, View view, int localFieldCount, Button button, Button button2, LottieAnimationView lottieAnimationView, ConstraintLayout constraintLayout, TextView textView) {
        super(bindingComponent, view, localFieldCount);
        this.mandatoryUpdateButton = button;
        this.actionButton = button2;
        this.rootLayout = constraintLayout;
    }

    public abstract void setViewModel(ChatViewModel2 chatViewModel2);
}
