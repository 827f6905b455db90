/*
 * Abstract binding for an onboarding screen: a button, a Lottie animation named create, a
 * shapeable image and a title, plus the OnboardingViewModel a subclass binds to them. The setters
 * are abstract so that the subclass can register observers and mark its dirty flags when a model
 * is assigned.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.imageview.ShapeableImageView;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingProfilePictureViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

public abstract class OnboardingFragmentBinding extends ViewDataBinding {
    /**
     * Public and writable, but only the subclass's setViewModel also registers the model as
     * observed and schedules a rebind.
     */
    public OnboardingViewModel viewModel;
    public final Button button;
    public final LottieAnimationView create;
    public final ShapeableImageView imageView;
    public final TextView title;

    public OnboardingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, Button button,
            LottieAnimationView create, View createHeader,
            ShapeableImageView imageView, TextView tvSubTitle,
            TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.create = create;
        this.imageView = imageView;
        this.title = title;
    }

    public abstract void setViewModel(OnboardingViewModel viewModel);

    /**
     * Declared beside setViewModel so that setVariable can route either variable id to a typed
     * setter.
     */
    public abstract void setProfilePictureViewModel(OnboardingProfilePictureViewModel profilePictureViewModel);
}
