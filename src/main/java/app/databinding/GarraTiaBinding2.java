/*
 * Binds a GarraTiaViewModel to a screen with a message text, a confirm (proceed) button, a cancel
 * (skip) button and two progress bars, and observes eight of the model's LiveData fields. Each
 * change becomes a bit in dirtyFlags. onFieldChange sets one bit per LiveData (0x1 to 0x80),
 * setViewModel sets 0x100 and invalidateAll sets 0x200, and each of these leads to a rebind
 * request. executeBindings then takes and clears the bits, rereads only the values whose bit is
 * set, and writes them to the views. The two nested listener classes hold the current model, so
 * button clicks reach the model's listener.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.intent.ViewBindings;
import io.society.R;
import io.society.ui.garratia.viewmodels.GarraTiaViewModel;

import java.util.Objects;

public class GarraTiaBinding2 extends GarraTiaBinding {

    /**
     * Click handler for the confirm button. executeBindings creates it once, reuses it on later
     * passes, and stores the current model in viewModel before attaching it.
     */
    public static class ProceedClickListener implements View.OnClickListener{
        /**
         * Set by executeBindings on each model rebind. If it is still null when a click arrives,
         * requireNonNull throws NullPointerException.
         */
        public GarraTiaViewModel viewModel;
        @Override
        public void onClick(android.view.View view) {
            GarraTiaViewModel viewModel = this.viewModel;
            Objects.requireNonNull(viewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            // Only reacts while the first progress bar is hidden
            if (kotlin.jvm.internal.Intrinsics.areEqual(viewModel.progressBarOneVisible.getValue(), Boolean.FALSE)) {
                // Both operands of this test are string constants that differ, so it is false. The
                // else-if below compares equal constants, so it is the branch that runs: when the
                // bar's value is exactly FALSE, startGoogleMigration is called. A null value is
                // not equal to FALSE, so the click is ignored.
                if (kotlin.jvm.internal.Intrinsics.areEqual("google", "ws")) {
                    GarraTiaViewModel.Listener listener = viewModel.listener;
                    // With no listener set on the model, the click does nothing and does not fail.
                    if (listener != null) {
                        listener.startWsMigration();
                    }
                } else if (kotlin.jvm.internal.Intrinsics.areEqual("google", "google")) {
                    GarraTiaViewModel.Listener listener = viewModel.listener;
                    if (listener != null) {
                        listener.startGoogleMigration();
                    }
                }
            }
        }
    }
    /**
     * Click handler for the cancel button. It forwards every click to the model's listener through
     * onSkip and does not check progress state first.
     */
    public static class SkipClickListener implements View.OnClickListener{
        public GarraTiaViewModel viewModel;
        @Override
        public void onClick(android.view.View view) {
            GarraTiaViewModel viewModel = this.viewModel;
            Objects.requireNonNull(viewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            GarraTiaViewModel.Listener listener = viewModel.listener;
            // With no listener set, the skip click is dropped silently.
            if (listener != null) {
                listener.onSkip();
            }
        }
    }

    /**
     * These listener instances are created lazily in executeBindings and kept when the model
     * changes; only their viewModel field is updated.
     */
    public SkipClickListener skipClickListener;
    public ProceedClickListener proceedClickListener;
    /**
     * One bit per source: 0x1 to 0x80 for the eight LiveData fields in registration order, 0x100
     * for the model and 0x200 for a full refresh. The field starts as all ones, but invalidateAll
     * in the constructor replaces that value with 0x200.
     */
    public long dirtyFlags = -1L;

    /**
     * These two bars are found by index in the mapped array, at slots 3 and 5, and are kept here
     * for executeBindings.
     */
    public final ProgressBar progressBar;
    public final ProgressBar progressBarTwo;

    public GarraTiaBinding2(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root view and fills 6 slots from the layout's binding tags. The
        // private constructor then picks each view out by index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, null));
    }

    private GarraTiaBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the observed local field count, matching registration ids 0 to 7 in
        // executeBindings and onFieldChange.
        super(bindingComponent, root, 8
                , (TextView) bindings[1]
                , (Button) bindings[2]
                , (Button) bindings[4]
        );
        // Clearing the tags removes the binding markers that mapBindings read, now that each view
        // is held by index or field.
        this.messageText.setTag(null);
        ((ConstraintLayout) bindings[0])
                .setTag(null);
        this.progressBar = (ProgressBar) bindings[3];
        this.progressBar.setTag(null);
        this.progressBarTwo = (ProgressBar) bindings[5];
        this.progressBarTwo.setTag(null);
        this.confirmButton.setTag(null);
        this.cancelButton.setTag(null);
        // Stores this binding on its root view under the dataBinding key, so the binding can be
        // looked up from that view.
        root.setTag(R.id.dataBinding, this);
        // Queues the first pass with only the full-refresh bit set, which every mask includes.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and zeroed under the lock. A change that arrives while the views are
        // updating then sets new bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The model may be null. Then each LiveData below resolves to null, its observer is
        // dropped, and each value keeps the false or 0 default set here.
        io.society.ui.garratia.viewmodels.GarraTiaViewModel viewModel = this.viewModel;
        app.databinding.GarraTiaBinding2.ProceedClickListener androidViewViewOnClickListenerProceed = null;
        app.databinding.GarraTiaBinding2.SkipClickListener androidViewViewOnClickListenerSkip = null;
        boolean viewModelProceedEnabled = false;
        boolean viewModelProceedVisible = false;
        boolean viewModelProgressBarTwoVisible = false;
        boolean viewModelSkipVisible = false;
        int viewModelProceedText = 0;
        int viewModelMessageText = 0;
        boolean viewModelSkipEnabled = false;
        boolean viewModelProgressBarOneVisible = false;

        // 0x3ff is the union of all ten bits, so the reads are skipped only when nothing is
        // pending.
        if ((dirtyFlags & 0x3ffL) != 0) {

            // Each mask is the field's own bit plus 0x300 (model or full refresh). Example: when
            // proceedText posts a value, onFieldChange sets 0x10. Only the 0x310 block then
            // rereads, and only the confirm button's text is reset.
            if ((dirtyFlags & 0x301L) != 0) {
                LiveData<Boolean> viewModelProceedEnabledLiveData = null;
                if (viewModel != null) {
                    // read viewModel.proceedEnabled
                    viewModelProceedEnabledLiveData = viewModel.proceedEnabled;
                }
                // Registration id 0 ties this LiveData to onFieldChange case 0. Passing another
                // instance after a model swap moves the observer to that instance, and passing
                // null removes it.
                updateLiveDataRegistration(0, viewModelProceedEnabledLiveData);
                // safeUnbox turns a null value into false, so a LiveData with no value disables
                // the confirm button.
                viewModelProceedEnabled = ViewDataBinding.safeUnbox(viewModelProceedEnabledLiveData != null ? viewModelProceedEnabledLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x302L) != 0) {
                LiveData<Boolean> viewModelProceedVisibleLiveData = null;
                if (viewModel != null) {
                    // read viewModel.proceedVisible
                    viewModelProceedVisibleLiveData = viewModel.proceedVisible;
                }
                updateLiveDataRegistration(1, viewModelProceedVisibleLiveData);
                viewModelProceedVisible = ViewDataBinding.safeUnbox(viewModelProceedVisibleLiveData != null ? viewModelProceedVisibleLiveData.getValue() : null);
            }
            // Listeners are rebound only on the model or full-refresh bits, because LiveData
            // changes do not change which model they point to. With a null model both stay null,
            // so the buttons are given null click listeners.
            if ((dirtyFlags & 0x300L) != 0) {
                if (viewModel != null) {
                    androidViewViewOnClickListenerSkip = this.skipClickListener = (this.skipClickListener == null) ? new SkipClickListener() : this.skipClickListener;
                    androidViewViewOnClickListenerSkip.viewModel = viewModel;
                    androidViewViewOnClickListenerProceed = this.proceedClickListener = (this.proceedClickListener == null) ? new ProceedClickListener() : this.proceedClickListener;
                    androidViewViewOnClickListenerProceed.viewModel = viewModel;
                }
            }
            if ((dirtyFlags & 0x304L) != 0) {
                LiveData<Boolean> viewModelProgressBarTwoVisibleLiveData = null;
                if (viewModel != null) {
                    // read viewModel.progressBarTwoVisible
                    viewModelProgressBarTwoVisibleLiveData = viewModel.progressBarTwoVisible;
                }
                updateLiveDataRegistration(2, viewModelProgressBarTwoVisibleLiveData);
                viewModelProgressBarTwoVisible = ViewDataBinding.safeUnbox(viewModelProgressBarTwoVisibleLiveData != null ? viewModelProgressBarTwoVisibleLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x308L) != 0) {
                LiveData<Boolean> viewModelSkipVisibleLiveData = null;
                if (viewModel != null) {
                    // read viewModel.skipVisible
                    viewModelSkipVisibleLiveData = viewModel.skipVisible;
                }
                updateLiveDataRegistration(3, viewModelSkipVisibleLiveData);
                viewModelSkipVisible = ViewDataBinding.safeUnbox(viewModelSkipVisibleLiveData != null ? viewModelSkipVisibleLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x310L) != 0) {
                LiveData<Integer> viewModelProceedTextLiveData = null;
                if (viewModel != null) {
                    // read viewModel.proceedText
                    viewModelProceedTextLiveData = viewModel.proceedText;
                }
                updateLiveDataRegistration(4, viewModelProceedTextLiveData);
                // A null text id unboxes to 0, and that 0 is what setTextResId receives.
                viewModelProceedText = ViewDataBinding.safeUnbox(viewModelProceedTextLiveData != null ? viewModelProceedTextLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x320L) != 0) {
                LiveData<Integer> viewModelMessageTextLiveData = null;
                if (viewModel != null) {
                    // read viewModel.messageText
                    viewModelMessageTextLiveData = viewModel.messageText;
                }
                updateLiveDataRegistration(5, viewModelMessageTextLiveData);
                viewModelMessageText = ViewDataBinding.safeUnbox(viewModelMessageTextLiveData != null ? viewModelMessageTextLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x340L) != 0) {
                LiveData<Boolean> viewModelSkipEnabledLiveData = null;
                if (viewModel != null) {
                    // read viewModel.skipEnabled
                    viewModelSkipEnabledLiveData = viewModel.skipEnabled;
                }
                updateLiveDataRegistration(6, viewModelSkipEnabledLiveData);
                viewModelSkipEnabled = ViewDataBinding.safeUnbox(viewModelSkipEnabledLiveData != null ? viewModelSkipEnabledLiveData.getValue() : null);
            }
            if ((dirtyFlags & 0x380L) != 0) {
                LiveData<Boolean> viewModelProgressBarOneVisibleLiveData = null;
                if (viewModel != null) {
                    // read viewModel.progressBarOneVisible
                    viewModelProgressBarOneVisibleLiveData = viewModel.progressBarOneVisible;
                }
                updateLiveDataRegistration(7, viewModelProgressBarOneVisibleLiveData);
                viewModelProgressBarOneVisible = ViewDataBinding.safeUnbox(viewModelProgressBarOneVisibleLiveData != null ? viewModelProgressBarOneVisibleLiveData.getValue() : null);
            }
        }
        // The view updates use the same masks as the reads above, so a view is touched only when
        // the value feeding it was recomputed in this pass.
        if ((dirtyFlags & 0x320L) != 0) {
            ViewBindings.setTextResId(this.messageText, viewModelMessageText);
        }
        if ((dirtyFlags & 0x380L) != 0) {
            ViewBindings.setVisibleOrGone(this.progressBar, viewModelProgressBarOneVisible);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            ViewBindings.setVisibleOrGone(this.progressBarTwo, viewModelProgressBarTwoVisible);
        }
        if ((dirtyFlags & 0x310L) != 0) {
            ViewBindings.setTextResId(this.confirmButton, viewModelProceedText);
        }
        // Both buttons get their handlers in one step, because both listeners are prepared
        // together under the same mask.
        if ((dirtyFlags & 0x300L) != 0) {
            this.confirmButton.setOnClickListener(androidViewViewOnClickListenerProceed);
            this.cancelButton.setOnClickListener(androidViewViewOnClickListenerSkip);
        }
        if ((dirtyFlags & 0x302L) != 0) {
            ViewBindings.setVisibleOrGone(this.confirmButton, viewModelProceedVisible);
        }
        if ((dirtyFlags & 0x301L) != 0) {
            this.confirmButton.setEnabled(viewModelProceedEnabled);
        }
        if ((dirtyFlags & 0x308L) != 0) {
            ViewBindings.setVisibleOrGone(this.cancelButton, viewModelSkipVisible);
        }
        if ((dirtyFlags & 0x340L) != 0) {
            this.cancelButton.setEnabled(viewModelSkipEnabled);
        }
    }

    @Override

    public boolean hasPendingBindings() {
        // Returns true while any bit is set, including the 0x200 left by the constructor before
        // the first bind.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    /** Reset the DirtyFlags. */
    @Override

    public void invalidateAll() {
        synchronized(this) {
            // The value is assigned rather than ORed: 0x200 appears in every mask, so it alone
            // reruns every step.
            dirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override

    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration id given to updateLiveDataRegistration. An id outside 0
        // to 7 reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelProceedEnabled((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1 :
                return onChangeViewModelProceedVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 2 :
                return onChangeViewModelProgressBarTwoVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3 :
                return onChangeViewModelSkipVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 4 :
                return onChangeViewModelProceedText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 5 :
                return onChangeViewModelMessageText((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 6 :
                return onChangeViewModelSkipEnabled((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 7 :
                return onChangeViewModelProgressBarOneVisible((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelProceedEnabled(androidx.lifecycle.MutableLiveData ViewModelProceedEnabled, int fieldId) {
        // Only field id 0 counts as a change. Returning true tells the base class to request a
        // rebind.
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProceedVisible(androidx.lifecycle.MutableLiveData ViewModelProceedVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgressBarTwoVisible(androidx.lifecycle.MutableLiveData ViewModelProgressBarTwoVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSkipVisible(androidx.lifecycle.MutableLiveData ViewModelSkipVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProceedText(androidx.lifecycle.MutableLiveData ViewModelProceedText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelMessageText(androidx.lifecycle.MutableLiveData ViewModelMessageText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelSkipEnabled(androidx.lifecycle.MutableLiveData ViewModelSkipEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgressBarOneVisible(androidx.lifecycle.MutableLiveData ViewModelProgressBarOneVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;

    }
    @Override

    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 29 is accepted. Any other id returns false and leaves the binding
        // unchanged.
        if (29 == variableId) {
            setViewModel((GarraTiaViewModel) variable);
        }
        else {
            variableSet = false;

        }
        return variableSet;
    }

    @Override
    public void setViewModel(GarraTiaViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // 0x100 is in every mask, so the next pass rereads all eight LiveData fields from the
            // new model and moves each observer to that model's instances.
            dirtyFlags |= 0x100L;
        }
        // Observers of this binding are told the variable changed before the rebind is requested.
        notifyPropertyChanged(29);
        super.requestRebind();
    }
}
