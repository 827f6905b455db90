/*
 * Binds the assist-recovery dialog layout to an AssistRecoveryViewModel. The view model's
 * isLoading LiveData drives the progress bar, and its getTitle() LiveData fills the code input,
 * with edits in that input written back. The submit button gets a click listener that starts the
 * recovery confirmation. setViewModel, the two LiveData observers (through onFieldChange) and
 * invalidateAll set bits in dirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits and refreshes only the views whose mask matches, re-pointing one cached submit
 * listener at the current view model.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.intent.ViewBindings;
import app.devicedetail.flow.AssistRecoveryConfirmCoroutineKt;
import io.society.R;
import io.society.ui.devicelist.viewmodels.AssistRecoveryViewModel;

import java.util.Objects;

public class AssistRecoveryDialogBinding extends AssistRecoveryBinding {
    /**
     * Maps the title and input-layout view ids to slots 4 and 5 of the array mapBindings returns;
     * the constructor casts slots by position, so these numbers must match the casts there.
     */
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    public InverseBindingListener textChangedListener;
    public SubmitClickListener userSubmitClickedOnSubmitAndroidViewViewOnClickListener;
    public long dirtyFlags;

    static {
        viewIdToIndex.put(R.id.AssistRecoveryDialogTitle, 4);
        viewIdToIndex.put(R.id.AssistRecoveryDialogInputLayout, 5);
    }

    public AssistRecoveryDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots are requested, one for each view the constructor casts (indexes 0 to 5).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIdToIndex));
    }

    private AssistRecoveryDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: slot 0 for isLoading and slot 1 for the
        // title LiveData, matching onFieldChange and the updateLiveDataRegistration calls.
        super(bindingComponent, root, 2, (ProgressBar) bindings[3], (TextInputLayout) bindings[5], (TextInputEditText) bindings[1], (TextView) bindings[4], (AppCompatButton) bindings[2]);
        // Reverse half of the two-way text binding: on each text change it copies the current
        // input text into the view model's getTitle() LiveData; with no view model or a null
        // LiveData the edit is simply dropped.
        this.textChangedListener = new InverseBindingListener() {
            @Override // androidx.databinding.InverseBindingListener
            public void onChange() {
                String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(AssistRecoveryDialogBinding.this.codeInput);
                AssistRecoveryViewModel viewModel = AssistRecoveryDialogBinding.this.viewModel;
                if (viewModel != null) {
                    MutableLiveData<String> inputText = viewModel.getTitle();
                    if (inputText != null) {
                        inputText.setValue(text);
                    }
                }
            }
        };
        // invalidateAll just below overwrites this with 8, the full-rebind bit, before the first
        // pass runs.
        this.dirtyFlags = -1L;
        this.progressBar.setTag(null);
        this.codeInput.setTag(null);
        this.submitButton.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // 5 is the variable id that setViewModel also passes to notifyPropertyChanged; any other
        // id is reported as not handled.
        if (5 != variableId) {
            return false;
        }
        setViewModel((AssistRecoveryViewModel) variable);
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        String str;
        SubmitClickListener submitClickListener;
        SubmitClickListener submitClickListener2;
        boolean z;
        MutableLiveData<String> mutableLiveData;
        boolean z2;
        long dirtyFlags;
        String str2 = null;
        // Flags are copied and cleared under the same lock the setters use, so a change arriving
        // during this pass sets fresh bits and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        AssistRecoveryViewModel assistRecoveryViewModel = this.viewModel;
        MutableLiveData<Boolean> mutableLiveData2 = null;
        // Bit meanings: 1 isLoading changed, 2 title changed, 4 view model replaced, 8 full
        // rebind; mask 15 skips every read when none of them is pending.
        if ((dirtyFlags & 15) != 0) {
            // Mask 12 (view model or full rebind): the cached listener is reused and pointed at
            // the new view model; with a null view model the listener stays null and the button's
            // click handler is cleared.
            if ((dirtyFlags & 12) != 0 && assistRecoveryViewModel != null) {
                if (this.userSubmitClickedOnSubmitAndroidViewViewOnClickListener == null) {
                    submitClickListener2 = new SubmitClickListener();
                    this.userSubmitClickedOnSubmitAndroidViewViewOnClickListener = submitClickListener2;
                } else {
                    submitClickListener2 = this.userSubmitClickedOnSubmitAndroidViewViewOnClickListener;
                }
                submitClickListener2.value = assistRecoveryViewModel;
                submitClickListener = submitClickListener2;
            } else {
                submitClickListener = null;
            }
            // Mask 13: re-registers the observer on isLoading in slot 0 so a later value change
            // sets bit 1; safeUnbox turns a null LiveData or null value into false, which hides
            // the progress bar.
            if ((dirtyFlags & 13) != 0) {
                if (assistRecoveryViewModel != null) {
                    mutableLiveData2 = assistRecoveryViewModel.isLoading;
                }
                updateLiveDataRegistration(0, mutableLiveData2);
                z = ViewDataBinding.safeUnbox(mutableLiveData2 != null ? mutableLiveData2.getValue() : null);
            } else {
                z = false;
            }
            // Mask 14: the same for the title LiveData in slot 1, whose value becomes the input
            // text. Example: only bit 2 set gives 2 & 13 = 0 and 2 & 14 = 2, so just the text is
            // refreshed.
            if ((dirtyFlags & 14) != 0) {
                if (assistRecoveryViewModel != null) {
                    mutableLiveData = assistRecoveryViewModel.getTitle();
                } else {
                    mutableLiveData = null;
                }
                updateLiveDataRegistration(1, mutableLiveData);
                if (mutableLiveData != null) {
                    z2 = true;
                } else {
                    z2 = false;
                }
                if (z2) {
                    str2 = mutableLiveData.getValue();
                }
            }
            str = str2;
        } else {
            str = null;
            submitClickListener = null;
            z = false;
        }
        if ((dirtyFlags & 13) != 0) {
            ViewBindings.setVisibleOrGone(this.progressBar, z);
        }
        if ((dirtyFlags & 14) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.codeInput, str);
        }
        // The text watcher is attached only on a full rebind (bit 8), not on ordinary value or
        // view-model changes, so it is not re-added each time the text updates.
        if ((dirtyFlags & 8) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.codeInput, null, null, null, this.textChangedListener);
        }
        if ((dirtyFlags & 12) != 0) {
            this.submitButton.setOnClickListener(submitClickListener);
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes observer callbacks by slot, 0 for isLoading and 1 for the title; only fieldId 0
        // marks a bit dirty and returns true.
        if (localFieldId != 0) {
            if (localFieldId == 1) {
                return onChangeViewModelInputText((MutableLiveData) object, fieldId);
            }
            return false;
        }
        return onChangeViewModelIsLoading((MutableLiveData) object, fieldId);
    }

    private boolean onChangeViewModelIsLoading(MutableLiveData<Boolean> viewModelIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeViewModelInputText(MutableLiveData<String> viewModelInputText, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override // app.databinding.AssistRecoveryBinding
    public void setViewModel(AssistRecoveryViewModel assistRecoveryViewModel) {
        // Bit 4 falls in masks 12, 13 and 14, so the listener, progress bar and text are all
        // rebound against the new view model on the next pass.
        this.viewModel = assistRecoveryViewModel;
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Reusable click target whose value field executeBindings refreshes; value must be non-null
     * when a click arrives, since requireNonNull throws otherwise.
     */
    public static class SubmitClickListener implements View.OnClickListener {
        public AssistRecoveryViewModel value;

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            AssistRecoveryViewModel value = this.value;
            Objects.requireNonNull(value);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            // Acts only when isLoading is exactly FALSE, so a null or TRUE value makes the click
            // do nothing and taps while loading are ignored. Otherwise it clears the error, sets
            // loading, and runs the confirmation coroutine on the IO dispatcher in the view
            // model's scope, using the title text read at click time.
            if (kotlin.jvm.internal.Intrinsics.areEqual(value.isLoading.getValue(), Boolean.FALSE)) {
                value.errorMessage.setValue(null);
                value.isLoading.setValue(Boolean.TRUE);
                String text = value.getTitle().getValue();
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(value), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> AssistRecoveryConfirmCoroutineKt.AssistRecoveryConfirmCoroutine(text, value, continuation));
            }
        }
    }
}
