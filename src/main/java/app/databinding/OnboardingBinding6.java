/*
 * Binds an onboarding email screen to an OnboardingViewModel in both directions. The email field
 * shows emailAddress, typing writes it back through emailWatcher, and the submit button is enabled
 * only for a valid address. The submit click and the field's enter action both use the view
 * model's navigateWithInviteClick function. The view model is observed in slot 0, so its property
 * notifications reach onFieldChange, which turns them into dirtyFlags bits. executeBindings then
 * updates only the views whose masks match those bits.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.intent.ViewBindings;
import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingEmailViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;
import app.listeners.PositionClickListener;
import app.ui.ContextUtils;

public class OnboardingBinding6 extends OnboardingBinding5 implements PositionClickListener.ItemClickListener {

    public static final SparseIntArray viewIds;
    /**
     * Built once in the constructor with this binding as the callback and position 1. It is
     * attached to the submit button only on a full refresh.
     */
    public final View.OnClickListener clickListener;
    /**
     * Copies the field text into emailAddress and notifies property 26. onFieldChange maps that
     * property to bits 4 and 8.
     */
    public InverseBindingListener emailWatcher;
    /**
     * Bits: 1 for a new view model or property 0, 4 and 8 together for property 26, 8 alone for
     * property 27, 2 for the email view model, and 16 for a full refresh.
     */
    public long dirtyFlags;

    static {
        SparseIntArray sViewsWithIds = new SparseIntArray();
        viewIds = sViewsWithIds;

        // The header and the email input layout are mapped to indices 4 and 5 and handed to the
        // super constructor without being bound.
        sViewsWithIds.put(R.id.onboardingHeader, 4);
        sViewsWithIds.put(R.id.tilAccountEmail, 5);
    }

    public OnboardingBinding6(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIds));
    }

    // The views are looked up once and shared by the super call and the tag resets.
    private OnboardingBinding6(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves two observable slots, which onFieldChange sees as localFieldId 0 and 1.
        super(bindingComponent, root, 2, (Button) bindings[3], (TextInputEditText) bindings[2], (View) bindings[4], (TextInputLayout) bindings[5]);
        this.emailWatcher = new InverseBindingListener() {
            @Override
            public void onChange() {
                String emailAddressValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(OnboardingBinding6.this.emailField);
                OnboardingViewModel OnboardingViewModel = OnboardingBinding6.this.viewModel;
                // Nothing is written back while no view model is set, so the typed text then
                // exists only in the field.
                if ((0 != (OnboardingViewModel != null ? 1 : 0))) {
                    OnboardingViewModel.emailAddress = emailAddressValue;
                    OnboardingViewModel.notifyFieldChanged(26);
                }
            }
        };
        this.dirtyFlags = -1L;
        this.submitButton.setTag(null);
        this.emailField.setTag(null);
        ((ScrollView) bindings[0]).setTag(null);
        ((ConstraintLayout) bindings[1]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        this.clickListener = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int position, View view) {
        OnboardingViewModel OnboardingViewModel = this.viewModel;
        if ((0 != (OnboardingViewModel != null ? 1 : 0))) {
            // The click is dropped when the view model or its function is null. The position
            // argument is not used.
            kotlin.jvm.functions.Function1<View, kotlin.Unit> function1 = OnboardingViewModel.getNavigateWithInviteClick();
            if ((function1 != null ? 1 : 0) != 0) {
                kotlin.Unit unit = function1.invoke(view);
            }
        }
    }

    @Override
    public void executeBindings() {
        String emailAddressValue = null;
        long dirtyFlags;
        String str;
        boolean emailFieldValidatorFieldEmpty = false;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        OnboardingViewModel OnboardingViewModel = this.viewModel;
        kotlin.jvm.functions.Function1 onSendCodeClickedReference = null;
        // 0x1d is the union of the masks 0x15, 0x19 and 0x11 used below. If none of those bits is
        // set, every value stays null or false.
        if ((0x1dL & dirtyFlags) != 0) {
            if ((dirtyFlags & 0x15L) == 0 || OnboardingViewModel == null) {
                str = null;
            } else {
                str = OnboardingViewModel.emailAddress;
            }
            // emailAddress is read again for the button mask. A null address leaves the validity
            // flag false, so submit stays disabled.
            if (!((dirtyFlags & 0x19L) == 0 || OnboardingViewModel == null)) {
                emailAddressValue = OnboardingViewModel.emailAddress;
                if (emailAddressValue != null) {
                    // Holds the result of isValidEmail for the current address, and this alone
                    // decides whether submit is enabled.
                    emailFieldValidatorFieldEmpty = ContextUtils.isValidEmail(emailAddressValue);
                }
            }
            if ((dirtyFlags & 0x11L) != 0 && OnboardingViewModel != null) {
                onSendCodeClickedReference = OnboardingViewModel.getNavigateWithInviteClick();
            }
        } else {
            onSendCodeClickedReference = null;
            str = null;
        }
        if ((0x19L & dirtyFlags) != 0) {
            this.submitButton.setEnabled(emailFieldValidatorFieldEmpty);
        }
        // The listeners never change after construction, so they are attached only on a full
        // refresh (bit 16).
        if ((0x10L & dirtyFlags) != 0) {
            this.submitButton.setOnClickListener(this.clickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.emailField, null, null, null, this.emailWatcher);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // The setText adapter skips text equal to what the field already shows. Because of
            // this, the write-back from emailWatcher, which marks bit 4 again, does not start a
            // loop.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.emailField, str);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // After setViewModel (bit 1), the text, enabled and enter masks all match. After
            // property 26 (bits 4 and 8), only the text and enabled state update, and this line is
            // skipped.
            ViewBindings.setOnEnterAction(this.emailField, onSendCodeClickedReference);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            OnboardingEmailViewModel OnboardingEmailViewModel = (OnboardingEmailViewModel) object;
            if (fieldId != 0) {
                return false;
            }
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        // Slot 0: property 0 marks everything bound to the view model, 26 marks the text and
        // enabled state, 27 marks only the enabled state, and any other property is ignored.
        OnboardingViewModel OnboardingViewModel = (OnboardingViewModel) object;
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 26) {
            synchronized (this) {
                this.dirtyFlags |= 0xC;
            }
            return true;
        } else if (fieldId != 27) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        }
    }

    @Override
    public void setEmailViewModel(OnboardingEmailViewModel onboardingEmailViewModel) {
    }

    @Override
    public void setViewModel(OnboardingViewModel onboardingViewModel) {
        // Moves slot 0's observer to the new view model, so notifications from the previous one no
        // longer reach onFieldChange.
        updateRegistration(0, onboardingViewModel);
        this.viewModel = onboardingViewModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // 44 is the same variable id that setVariable routes here.
        notifyPropertyChanged(44);
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is the only bit that attaches the listeners, and every mask in
            // executeBindings includes it.
            this.dirtyFlags = 16;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        // Id 44 sets the view model and id 38 the email view model. Any other id returns false.
        if (44 == variableId) {
            setViewModel((OnboardingViewModel) object);
        } else if (38 != variableId) {
            return false;
        } else {
            setEmailViewModel((OnboardingEmailViewModel) object);
        }
        return true;
    }
}
