/*
 * Holds the onboarding layout's view references and two view-model slots, one OnboardingViewModel
 * and one OnboardingVerifyEmailViewModel. Each slot is read through a getter and written through
 * an abstract setter that a subclass implements. The constructor stores some views under names
 * other than its parameters, stores one view under two names, and drops the extra layouts and the
 * TextInputLayout.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingVerifyEmailViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;
import io.society.miviVia.android.sdk.customviews.lottie.SocietyUpLottieView;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public abstract class OnboardingBinding extends ViewDataBinding {
    /**
     * Protected, so subclasses assign it; other callers read it through getViewModel.
     */
    protected OnboardingViewModel viewModel;

    /** Kotlin callers assign the variable through setter and read it through this getter. */
    public OnboardingViewModel getViewModel() {
        return viewModel;
    }
    public final Button backButton;
    public final Button editEmailButton;
    public final Button helpButton;
    /** The submit button, which the code field's enter action clicks (ButtonClickHandler). */
    public final Button button;
    public final TextView titleText;
    public final LottieAnimationView animationView;
    public final ConstraintLayout contentLayout;
    public final ZXingScannerView scannerView;
    public final SocietyUpLottieView toolbar;
    public final TextInputEditText codeInput;
    public final TextView helpText;
    public final TextView linkText;

    /**
     * Returns the same object as codeInput.
     */
    public TextInputEditText getTietCodeInput() {
        return codeInput;
    }

    public OnboardingBinding(Object o, View view, int n, Button backButton, Button nextButton, Button skipButton,
            TextView titleText, LottieAnimationView animationView, View view2, ConstraintLayout contentLayout,
            ZXingScannerView scannerView, ConstraintLayout constraintLayout, SocietyUpLottieView lottieView,
            TextInputEditText codeInput, TextInputLayout textInputLayout, TextView helpText, TextView linkText) {
        super(o, view, n);
        this.backButton = backButton;
        // The nextButton argument fills editEmailButton.
        this.editEmailButton = nextButton;
        this.helpButton = skipButton;
        // button and helpButton both hold skipButton, so they always refer to the same view.
        this.button = skipButton;
        this.titleText = titleText;
        this.animationView = animationView;
        this.contentLayout = contentLayout;
        this.scannerView = scannerView;
        // The SocietyUpLottieView argument is kept under the name toolbar.
        this.toolbar = lottieView;
        this.codeInput = codeInput;
        this.helpText = helpText;
        this.linkText = linkText;
    }

    /**
     * Second view-model slot, assigned through the abstract setter below and read through its
     * getter.
     */
    protected OnboardingVerifyEmailViewModel verifyEmailViewModel;

    public OnboardingVerifyEmailViewModel getVerifyEmailViewModel() {
        return verifyEmailViewModel;
    }

    public abstract void setVerifyEmailViewModel(OnboardingVerifyEmailViewModel verifyEmailViewModel);

    public abstract void setViewModel(OnboardingViewModel viewModel);
}
