/*
 * Binds the onboarding username step to an OnboardingViewModel. The text field is two-way bound to
 * enteredCode, the save button is enabled by isEnteredCodeLongEnough, and the button click and
 * enter action run the model's profile-picture navigation callback. The model is registered at
 * local id 0, so its property notifications reach onFieldChange, which turns field ids into dirty
 * bits. executeBindings takes those bits under the lock and rewrites only the views whose mask
 * matches. Typing flows the other way: mUsernameCallback writes to the model and notifies field
 * 75, which carries the text and button state back through the same path.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.intent.LetterTileRenderer;
import app.intent.ViewBindings;
import app.listeners.PositionClickListener;
import app.util3.BitmapExtensionsKt;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingUsernameViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class OnboardingUsernameBindingImpl extends OnboardingUsernameBindingBase implements PositionClickListener.ItemClickListener {
    /**
     * Views at slots 4, 5 and 6 are found by resource id through this table rather than by binding
     * tag.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    // Writes the typed username back to the view model and refreshes the generated avatar.
    public InverseBindingListener mUsernameCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the field's current text as a String, which may be null.
            String username = TextViewBindingAdapter.getTextString(OnboardingUsernameBindingImpl.this.usernameInput);
            OnboardingViewModel viewModel = OnboardingUsernameBindingImpl.this.viewModel;
            if (viewModel != null) {
                viewModel.enteredCode = username;
                // Renders a 100x100 letter tile from the username, or from "?" when it is null,
                // and stores it as bytes in emailBytes. With no model, the typed text is not
                // recorded anywhere.
                viewModel.emailBytes = BitmapExtensionsKt.toBytesWithDefault(
                        LetterTileRenderer.instance.createLetterTile(viewModel.application, 100, 100, username == null ? "?" : username), 0, 1);
                viewModel.notifyFieldChanged(58);
                // Field 75 makes onFieldChange set bits 4 and 8, so the next pass re-reads
                // enteredCode and the length check. setText leaves the view alone when the text is
                // unchanged, so writing back what was just typed does not loop. Field 58 matches
                // no branch in onFieldChange and raises no bit.
                viewModel.notifyFieldChanged(75);
            }
        }
    };
    /**
     * Bits: 1 model replaced or notified as a whole, 2 username model, 4 enteredCode, 8 length
     * check and 16 full rebind. The field starts at -1 until invalidateAll sets 16.
     */
    public long mDirtyFlags = -1L;
    public final View.OnClickListener mCallback3;

    static {
        sViewsWithIds.put(R.id.onboardingHeader, 4);
        sViewsWithIds.put(R.id.tvSubTitle, 5);
        sViewsWithIds.put(R.id.tilAccountUsername, 6);
    }

    public OnboardingUsernameBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 7, null, sViewsWithIds));
    }

    private OnboardingUsernameBindingImpl(DataBindingComponent component, View view, Object[] viewBindings) {
        // The 2 is the count of observable local fields: id 0 for the onboarding model and id 1
        // for the username model.
        super(component, view, 2, (Button) viewBindings[3], (TextInputEditText) viewBindings[2], (View) viewBindings[4],
                (TextInputLayout) viewBindings[6], (TextView) viewBindings[5]);
        this.saveButton.setTag(null);
        this.usernameInput.setTag(null);
        ((ScrollView) viewBindings[0]).setTag(null);
        ((ConstraintLayout) viewBindings[1]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        // Wraps this binding with source id 1; executeBindings installs it as the save button's
        // click listener.
        this.mCallback3 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        OnboardingViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            Function1<View, Unit> onActionDone = viewModel.getNavigateToProfilePictureClick();
            if (onActionDone != null) {
                onActionDone.invoke(view);
            }
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        OnboardingViewModel viewModel = this.viewModel;
        boolean enteredCodeLongEnough = false;
        String enteredCode;
        Function1<View, Unit> onActionDone;
        // 0x1d is 16, 8, 4 and 1. Sub-masks: 0x15 (16, 4, 1) picks enteredCode, 0x11 (16, 1) picks
        // the enter action, and 0x19 (16, 8, 1) picks the length check. Example: field 76 alone
        // sets 8, so only saveButton.setEnabled runs.
        if ((0x1dL & dirtyFlags) != 0L) {
            enteredCode = (dirtyFlags & 0x15L) != 0L && viewModel != null ? viewModel.enteredCode : null;
            onActionDone = (dirtyFlags & 0x11L) != 0L && viewModel != null ? viewModel.getNavigateToProfilePictureClick() : null;
            if ((dirtyFlags & 0x19L) != 0L && viewModel != null) {
                // With no model, enteredCodeLongEnough stays false, so the save button is
                // disabled.
                enteredCodeLongEnough = viewModel.isEnteredCodeLongEnough();
            }
        } else {
            enteredCode = null;
            onActionDone = null;
        }
        // The click listener and text watcher are installed only on a full rebind (bit 16), so
        // normal updates do not re-add them.
        if ((dirtyFlags & 0x10L) != 0L) {
            this.saveButton.setOnClickListener(this.mCallback3);
            TextViewBindingAdapter.setTextWatcher(this.usernameInput, null, null, null, this.mUsernameCallback);
        }
        if ((0x19L & dirtyFlags) != 0L) {
            this.saveButton.setEnabled(enteredCodeLongEnough);
        }
        if ((dirtyFlags & 0x15L) != 0L) {
            TextViewBindingAdapter.setText(this.usernameInput, enteredCode);
        }
        if ((dirtyFlags & 0x11L) != 0L) {
            // Receives null when the model or its callback is missing.
            ViewBindings.setOnEnterAction(this.usernameInput, onActionDone);
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            OnboardingUsernameViewModel usernameViewModel = (OnboardingUsernameViewModel) object;
            if (fieldId == 0) {
                synchronized (this) {
                    mDirtyFlags |= 2L;
                    changed = true;
                }
            }
            return changed;
        }
        // For the onboarding model: fieldId 0 sets bit 1, 75 sets bits 4 and 8, and 76 sets bit 8,
        // each returning true. Any other fieldId returns false without marking anything.
        OnboardingViewModel onboardingViewModel = (OnboardingViewModel) object;
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
        } else if (fieldId == 75) {
            synchronized (this) {
                mDirtyFlags |= 0xcL;
            }
        } else {
            if (fieldId != 76) {
                return changed;
            }
            synchronized (this) {
                mDirtyFlags |= 8L;
            }
        }
        return true;
    }

    @Override
    public void setUsernameViewModel(OnboardingUsernameViewModel viewModel) {}

    @Override
    public void setOnboardingViewModel(OnboardingViewModel viewModel) {
        // Moves the property observer to the new model, or removes it on null, before the field is
        // replaced.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 1L;
        }
        // Tells observers that variable 44 changed, then schedules executeBindings.
        notifyPropertyChanged(44);
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This replaces the bits with 16, which every mask in executeBindings includes.
            mDirtyFlags = 16L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Id 44 routes to setOnboardingViewModel, and ids other than 44 and 42 return false. A
        // value of the wrong type throws ClassCastException at the cast.
        if (44 == variableId) {
            setOnboardingViewModel((OnboardingViewModel) variable);
        } else {
            if (42 != variableId) {
                return false;
            }
            OnboardingUsernameViewModel usernameViewModel = (OnboardingUsernameViewModel) variable;
        }
        return true;
    }
}
