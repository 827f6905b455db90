/*
 * Sets up click handling for an onboarding welcome screen. The next button gets a
 * PositionClickListener that calls back into onItemClick, which runs the onboarding view model's
 * navigateToTosClick function. The logo image gets a SignUpClickListener that navigates to a
 * sign-up information destination. Bits 1 and 2 mark the onboarding and welcome view models and
 * bit 4 a full rebind; setters and observable callbacks set bits, and executeBindings applies
 * them. The onboarding view model is read only at click time, so changing it needs no view update.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingWelcomeViewModel;
import app.listeners.PositionClickListener;
import app.navigation.WelcomeInfoAction;

import java.util.Objects;

public class OnboardingWelcomeBinding extends OnboardingWelcomeBindingBase implements PositionClickListener.ItemClickListener {

    /**
     * Slots 3 and 4 hold views that have no binding expressions; mapBindings fills five slots, 0
     * to 4.
     */
    public static final SparseIntArray viewIds;

    static {
        viewIds = new SparseIntArray();
        viewIds.put(R.id.onboardingHeader, 3);
        viewIds.put(R.id.lavFloatingMessages, 4);
    }

    public long pendingFlags = -1L;

    /**
     * Kept across passes and repointed at the current welcome view model, so the logo keeps the
     * same listener instance.
     */
    public SignUpClickListener signUpListener;

    public final View.OnClickListener clickListener;

    public OnboardingWelcomeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, viewIds));
    }

    private OnboardingWelcomeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable registration slots, one for each view model setter.
        super(bindingComponent, root, 2,
                (Button) bindings[2], (ImageView) bindings[1],
                (LottieAnimationView) bindings[4], (View) bindings[3]);
        super.nextButton.setTag(null);
        this.logoImage.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Source id 1 comes back as sourceId in onItemClick; the listener is created once here
        // because the button gets it only on a full rebind.
        this.clickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    /**
     * sourceId is not checked because this binding creates only one PositionClickListener; a null
     * view model or a null function makes the click do nothing.
     */
    @Override
    public final void onItemClick(int sourceId, View view) {
        OnboardingViewModel viewModel = this.onboardingViewModel;
        if (viewModel != null) {
            kotlin.jvm.functions.Function1<View, kotlin.Unit> onDoneClick = viewModel.getNavigateToTosClick();
            if (onDoneClick != null) {
                kotlin.Unit result = onDoneClick.invoke(view);
            }
        }
    }

    @Override
    public void executeBindings() {
        long pending;
        SignUpClickListener listener = null;
        synchronized (this) {
            pending = this.pendingFlags;
            this.pendingFlags = 0L;
        }
        OnboardingWelcomeViewModel localVM = this.welcomeViewModel;
        // bit 2: welcome view model changed, bit 4: full rebind
        long welcomeDirty = pending & 6L;
        // With no welcome view model, listener stays null and the logo's click listener is
        // cleared.
        if (welcomeDirty != 0 && localVM != null) {
            listener = this.signUpListener;
            if (listener == null) {
                listener = new SignUpClickListener();
                this.signUpListener = listener;
            }
            listener.viewModel = localVM;
        }
        // Only a full rebind sets the button listener; since it reads the view model at click
        // time, bit 1 alone never needs to touch the button.
        if ((pending & 4L) != 0) {
            this.nextButton.setOnClickListener(this.clickListener);
        }
        if (welcomeDirty != 0) {
            this.logoImage.setOnClickListener(listener);
        }
    }

    /**
     * Registration slots 0 and 1 map to bits 1 and 2; only field id 0 counts as a change.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0: {
                OnboardingViewModel viewModel = (OnboardingViewModel)object;
                if(fieldId == 0) {
                    synchronized(this) {
                        this.pendingFlags |= 1;
                    }
                    return true;
                }
                return false;
            }
            case 1: {
                OnboardingWelcomeViewModel viewModel = (OnboardingWelcomeViewModel)object;
                if(fieldId == 0) {
                    synchronized(this) {
                        this.pendingFlags |= 2;
                    }
                    return true;
                }
                return false;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * updateRegistration observes the new view model in slot 0 in place of the previous one before
     * it is stored; then bit 1 and binding id 44 are flagged.
     */
    @Override
    public void setOnboardingViewModel(OnboardingViewModel onboardingViewModel) {
        this.updateRegistration(0, onboardingViewModel);
        this.onboardingViewModel = onboardingViewModel;
        synchronized(this) {
            this.pendingFlags |= 1;
        }
        this.notifyPropertyChanged(44);
        requestRebind();
    }

    /**
     * Same as the onboarding setter, with slot 1, bit 2 and id 45; bit 2 is in the mask that
     * rebuilds the logo listener.
     */
    @Override
    public void setWelcomeViewModel(OnboardingWelcomeViewModel welcomeViewModel) {
        this.updateRegistration(1, welcomeViewModel);
        this.welcomeViewModel = welcomeViewModel;
        synchronized(this) {
            this.pendingFlags |= 2;
        }
        this.notifyPropertyChanged(45);
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.pendingFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Setting exactly 4 runs both the button and logo branches, since 4 is in both masks.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.pendingFlags = 4;
        }
        requestRebind();
    }

    /**
     * Accepts only ids 44 and 45 and returns false for any other id.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled;
        if(44 == variableId) {
            this.setOnboardingViewModel(((OnboardingViewModel)variable));
            handled = true;
        }
        else {
            if(45 == variableId) {
                this.setWelcomeViewModel(((OnboardingWelcomeViewModel)variable));
                handled = true;
                return handled;
            }

            return false;
        }

        return handled;
    }

    /**
     * Uses the view model only to require it to be non-null, then navigates from the clicked view
     * with a WelcomeInfoAction built from three string resources looked up in that view's context.
     */
    public static class SignUpClickListener implements View.OnClickListener {
        public OnboardingWelcomeViewModel viewModel;

        @Override
        public void onClick(View view) {
            Objects.requireNonNull(this.viewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "v");
            androidx.navigation.Navigation.findNavController(view).navigate(new WelcomeInfoAction(view.getContext().getString(R.string.information_sign_up_title), view.getContext().getString(R.string.information_sign_up_message_vortex), 0, 0, view.getContext().getString(R.string.information_sign_up_url), null, null, true, null));
        }
    }
}
