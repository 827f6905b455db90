/*
 * Abstract base for the onboarding welcome layout. It keeps the next button and logo image passed
 * to its constructor and holds an OnboardingViewModel and an OnboardingWelcomeViewModel side by
 * side. A subclass implements both setters and does the actual binding.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingWelcomeViewModel;

public abstract class OnboardingWelcomeBindingBase extends ViewDataBinding {
    public final Button nextButton;
    public final ImageView logoImage;

    public OnboardingViewModel onboardingViewModel;

    public OnboardingWelcomeViewModel welcomeViewModel;

    public OnboardingWelcomeBindingBase(Object obj, View view, int i, Button button, ImageView imageView, LottieAnimationView lottieAnimationView, View view2) {
        super(obj, view, i);
        this.nextButton = button;
        this.logoImage = imageView;
    }

    public abstract void setOnboardingViewModel(OnboardingViewModel onboardingViewModel);

    public abstract void setWelcomeViewModel(OnboardingWelcomeViewModel onboardingWelcomeViewModel);
}
