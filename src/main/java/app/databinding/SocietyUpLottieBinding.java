/*
 * Abstract binding that exposes a FrameLayout container, a ConstraintLayout content area and a
 * SocietyUpLottieView. It declares no variables, so subclasses only supply the view references on
 * top of the base binding machinery.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import io.society.miviVia.android.sdk.customviews.lottie.SocietyUpLottieView;

public abstract class SocietyUpLottieBinding extends ViewDataBinding {

    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;
    @NonNull
    public final SocietyUpLottieView lottieView;
    @NonNull
    public final android.widget.FrameLayout frameContainer;

    public SocietyUpLottieBinding(Object bindingComponent, View root, int localFieldCount
            , android.widget.FrameLayout frameContainer, androidx.constraintlayout.widget.ConstraintLayout contentLayout, SocietyUpLottieView lottieView) {
        // localFieldCount is passed through unchanged and sets how many observable slots the base
        // class reserves.
        super(bindingComponent, root, localFieldCount);
        this.frameContainer = frameContainer;
        this.contentLayout = contentLayout;
        this.lottieView = lottieView;
    }
}
