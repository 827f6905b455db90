/*
 * Abstract binding for a media pager layout holding its container, a ViewPager2 and an animation
 * view, leaving setModel to a subclass that feeds a MediaViewModel to them.
 */
package app.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import io.society.ui.common.MediaViewModel;
import io.society.miviVia.android.sdk.customviews.lottie.SocietyUpLottieView;

public abstract class MediaPagerBinding extends ViewDataBinding {
    // fields
    public final ConstraintLayout container;
    public final ViewPager2 pager;
    public final SocietyUpLottieView lottieView;

    public MediaPagerBinding(Object bindingComponent, View root, int localFieldCount
        , ConstraintLayout container
        , ViewPager2 pager
        , TabLayout dots
        , SocietyUpLottieView lottieView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.pager = pager;
        this.lottieView = lottieView;
    }

    /**
     * Named setModel, not setViewModel; no model field is declared here, so keeping the model is
     * up to the subclass.
     */
    public abstract void setModel(MediaViewModel ViewModel);
}
