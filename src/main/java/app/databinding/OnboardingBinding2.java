/*
 * Binds an observable OnboardingViewModel to an email-verification screen: an error title, a
 * formatted link text, a help text rendered from HTML, a Lottie animation, and the visibility of
 * the content and scanner views. Property notifications from the view model arrive in
 * onFieldChange, which turns each property id into dirty bits. executeBindings takes and clears
 * those bits and recomputes only the groups whose mask they hit. Click wiring happens on a full
 * rebind: the back button goes through PositionClickListener to onItemClick, and the code field's
 * enter action goes to a ButtonClickHandler.
 */
package app.databinding;

import android.text.Html;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.intent.ViewBindings;
import app.listeners.ButtonClickHandler;
import app.listeners.PositionClickListener;
import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingVerifyEmailViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;
import io.society.miviVia.android.sdk.customviews.lottie.SocietyUpLottieView;
import loading.SubtitledState;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class OnboardingBinding2 extends OnboardingBinding implements ButtonClickHandler.ClickHost, PositionClickListener.ItemClickListener {

    /**
     * Views that have an id but no binding expression, placed in array slots 10 to 15 so the
     * constructor can pass them to the base class.
     */
    public static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.onboardingHeader, 10);
        viewIdMap.put(R.id.sulvScanner, 11);
        viewIdMap.put(R.id.startScannerLayout, 12);
        viewIdMap.put(R.id.btnStartQrScanner, 13);
        viewIdMap.put(R.id.tilCodeInput, 14);
        viewIdMap.put(R.id.btnSubmitVerify, 15);
    }

    /**
     * Built once per binding, so the same listener instances are attached again on each full
     * rebind.
     */
    public final kotlin.jvm.functions.Function1 mViewClickListener;
    public final View.OnClickListener mButtonClickListener;
    /**
     * Bits: 1 view model set or fully changed, 2 local field 1, 4 property 30, 8 property 68, 16
     * and 64 property 26, 32 property 21, 64 property 37, 128 full rebind. executeBindings adds
     * 256 or 512 (HTML text not empty or empty) and 1024 or 2048 (code entry hidden or shown) to
     * its copy.
     */
    public long mDirtyFlags;

    public OnboardingBinding2(DataBindingComponent bindingComponent, View view) {
        // Sixteen binding slots; the id map fills the slots for the views without tags.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 16, null, viewIdMap));
    }

    private OnboardingBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 2, (Button) bindings[9], (Button) bindings[13], (Button) bindings[15], (TextView) bindings[5], (LottieAnimationView) bindings[7], (View) bindings[10], (ConstraintLayout) bindings[1], (ZXingScannerView) bindings[2], (ConstraintLayout) bindings[12], (SocietyUpLottieView) bindings[11], (TextInputEditText) bindings[8], (TextInputLayout) bindings[14], (TextView) bindings[6], (TextView) bindings[3]);
        this.mDirtyFlags = -1L;
        this.backButton.setTag((Object) null);
        this.titleText.setTag((Object) null);
        this.animationView.setTag((Object) null);
        ((ScrollView) bindings[0]).setTag((Object) null);
        ((ConstraintLayout) bindings[4]).setTag((Object) null);
        this.contentLayout.setTag((Object) null);
        this.scannerView.setTag((Object) null);
        this.codeInput.setTag((Object) null);
        this.helpText.setTag((Object) null);
        this.linkText.setTag((Object) null);
        view.setTag(R.id.dataBinding, this);
        // Both listeners are created before invalidateAll, so the first executeBindings, which
        // sees bit 128, has them ready to attach.
        this.mViewClickListener = new ButtonClickHandler((ButtonClickHandler.ClickHost) this, 1);
        this.mButtonClickListener = new PositionClickListener((PositionClickListener.ItemClickListener) this, 2);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        OnboardingViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            kotlin.jvm.functions.Function1<View, kotlin.Unit> onScannerClick = viewModel.getNavigateBackToEmailClick();
            if (onScannerClick != null) {
                onScannerClick.invoke(view);
            }
        }
    }

    @Override
    public boolean onFieldChange(int mLocalFieldId, Object object, int fieldId) {
        if (mLocalFieldId != 0) {
            if (mLocalFieldId != 1) {
                return false;
            }
            if (fieldId != 0) {
                return false;
            }
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
        } else if (fieldId == 30) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
        } else if (fieldId == 68) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
        } else if (fieldId == 26) {
            synchronized (this) {
                // Property 26 sets both 16 and 64, so the link text (mask 145) and the help-text
                // group (mask 193) are both recomputed.
                this.mDirtyFlags |= 80;
            }
        } else if (fieldId == 21) {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
        } else if (fieldId != 37) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 64;
            }
        }
        return true;
    }

    @Override
    public void setVerifyEmailViewModel(OnboardingVerifyEmailViewModel verifyEmailViewModel) {
        this.verifyEmailViewModel = verifyEmailViewModel;
    }

    @Override
    public void setViewModel(OnboardingViewModel viewModel) {
        // Registering as local field 0 makes the new view model's property changes come back
        // through onFieldChange; 44 is the viewModel variable id.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(44);
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 44 sets the view model and id 43 the verify-email view model; other ids return false.
        if (44 == variableId) {
            setViewModel((OnboardingViewModel) variable);
        } else if (43 != variableId) {
            return false;
        } else {
            setVerifyEmailViewModel((OnboardingVerifyEmailViewModel) variable);
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; 128 is the only bit that wires the click listeners, so they
            // are attached only on full rebinds.
            this.mDirtyFlags = 128;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        String errorTextValue;
        String emailAddressFormatted;
        SubtitledState emailSendingState;
        String emailInfoTextHTML;
        boolean emailInfoLoading;
        boolean emailInfoEmpty;
        boolean showCodeEntry;
        boolean errorTextVisible;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        OnboardingViewModel viewModel = this.viewModel;
        // 253 is every source bit except 2; when none of them is set, all derived values keep
        // their defaults.
        if ((dirtyFlags & 253) != 0) {
            if ((dirtyFlags & 161) != 0) {
                if (viewModel != null) {
                    errorTextValue = viewModel.errorText;
                } else {
                    errorTextValue = null;
                }
                // A null error text counts as length 0, so the title is hidden.
                errorTextVisible = (errorTextValue != null ? errorTextValue.length() : 0) > 0;
            } else {
                errorTextValue = null;
                errorTextVisible = false;
            }
            if ((dirtyFlags & 145) != 0) {
                String emailAddress = viewModel != null ? viewModel.emailAddress : null;
                // Takes the format string from the link view's resources and inserts the email
                // address into it.
                emailAddressFormatted = String.format(this.linkText.getResources().getString(R.string.scan_vortex_code), emailAddress);
            } else {
                emailAddressFormatted = null;
            }
            long emailSendingFlags = dirtyFlags & 193;
            if (emailSendingFlags != 0) {
                if (viewModel != null) {
                    emailSendingState = viewModel.emailSendingState;
                } else {
                    emailSendingState = null;
                }
                if (emailSendingState != null) {
                    emailInfoTextHTML = emailSendingState.primaryText;
                    // enabled decides whether the animation is visible or invisible further down.
                    emailInfoLoading = emailSendingState.enabled;
                } else {
                    emailInfoLoading = false;
                    emailInfoTextHTML = null;
                }
                if (emailInfoTextHTML != null) {
                    emailInfoEmpty = emailInfoTextHTML.isEmpty();
                } else {
                    emailInfoEmpty = false;
                }
                if (emailSendingFlags != 0) {
                    // Records whether the HTML text is empty, so that the fallback read of
                    // secondaryText happens only in that case.
                    if (emailInfoEmpty) {
                        dirtyFlags |= 512;
                    } else {
                        dirtyFlags |= 256;
                    }
                }
            } else {
                emailSendingState = null;
                emailInfoLoading = false;
                emailInfoTextHTML = null;
                emailInfoEmpty = false;
            }
            long codeEntryFlags = dirtyFlags & 141;
            if (codeEntryFlags != 0) {
                if (viewModel != null) {
                    showCodeEntry = viewModel.showCodeEntry;
                } else {
                    showCodeEntry = false;
                }
                if (codeEntryFlags != 0) {
                    if (showCodeEntry) {
                        dirtyFlags |= 2048;
                    } else {
                        dirtyFlags |= 1024;
                    }
                }
            } else {
                showCodeEntry = false;
            }
        } else {
            errorTextValue = null;
            emailAddressFormatted = null;
            errorTextVisible = false;
            emailSendingState = null;
            emailInfoLoading = false;
            showCodeEntry = false;
            emailInfoTextHTML = null;
            emailInfoEmpty = false;
        }
        boolean showResendProgress;
        // showResend is read only when code entry is shown (bit 2048) and a view model exists.
        if ((dirtyFlags & 2048) != 0 && viewModel != null) {
            showResendProgress = viewModel.showResend;
        } else {
            showResendProgress = false;
        }
        // Falls back to the plain text when the HTML text is empty
        String emailInfo = (512 & dirtyFlags) != 0 && emailSendingState != null ? emailSendingState.secondaryText : null;
        // Example: primaryText "" gives emailInfoEmpty true and bit 512, so secondaryText is
        // shown. A non-empty primaryText is kept as the HTML text. A null primaryText is not
        // treated as empty, so emailInfo stays null and the help text is cleared.
        long emailInfoFlags = dirtyFlags & 193;
        if (emailInfoFlags != 0) {
            if (!emailInfoEmpty) {
                emailInfo = emailInfoTextHTML;
            }
        } else {
            emailInfo = null;
        }
        long resendFlags = 141 & dirtyFlags;
        // The content and scanner views therefore show only when both showCodeEntry and showResend
        // are true; otherwise they become invisible and keep their space.
        if (resendFlags == 0 || !showCodeEntry) {
            showResendProgress = false;
        }
        if ((dirtyFlags & 128) != 0) {
            // Clicks on the back button reach onItemClick through PositionClickListener.
            this.backButton.setOnClickListener(this.mButtonClickListener);
            ViewBindings.setOnEnterAction(this.codeInput, this.mViewClickListener);
        }
        if ((dirtyFlags & 161) != 0) {
            ViewBindings.setVisibleOrGone(this.titleText, errorTextVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, errorTextValue);
        }
        if (emailInfoFlags != 0) {
            ViewBindings.setVisibleOrInvisible(this.animationView, emailInfoLoading);
            TextView textView = this.helpText;
            // A null choice clears the view; otherwise the chosen text is parsed as HTML into
            // styled text.
            textView.setText(emailInfo != null ? Html.fromHtml(emailInfo, 63) : null);
        }
        if (resendFlags != 0) {
            ViewBindings.setVisibleOrInvisible(this.contentLayout, showResendProgress);
            ViewBindings.setVisibleOrInvisible(this.scannerView, showResendProgress);
        }
        if ((dirtyFlags & 145) != 0) {
            // Runs when the email address, the view model or a full rebind is pending.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.linkText, emailAddressFormatted);
        }
    }
}
