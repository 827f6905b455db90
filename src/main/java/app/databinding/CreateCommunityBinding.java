/*
 * Keeps a create-community form in two-way sync with CreateCommunityViewModel. A large switch
 * follows savingLiveData, two text inputs follow nameLiveData and titleLiveData, and a progress
 * indicator and the inputs' enabled state follow the uiState StateFlow. Observed sources raise
 * their bit through onFieldChange, setViewModel raises 0x10 and invalidateAll raises 0x20.
 * executeBindings re-registers and reads only the sources whose own bit, or a bit that stands for
 * all of them, is set, then writes the matching views. The three inverse listeners carry user
 * edits back into the view model's MutableLiveData, whose observers then mark the binding dirty
 * again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.action.Cancelled;
import app.action.UiEvent;
import app.content.ViewUtilsKt;
import app.ui.listeners2.LargeSwitchCheckListener;
import app.util3.ViewExtensionsKt;
import io.society.R;
import io.society.customviews.LargeSwitch;
import io.society.ui.affiliatestudio.CreateCommunityViewModel;
import io.society.miviVia.android.sdk.customviews.MiviViaEditText;

/**
 * Binds the create-community form: a saving switch, a progress indicator and two text inputs, kept
 * in step with the view model through dirty bits. The bits are 0x1 savingLiveData, 0x2 uiState,
 * 0x4 nameLiveData, 0x8 titleLiveData, 0x10 view model replaced and 0x20 full rebind from invalidateAll().
 */
public class CreateCommunityBinding extends CreateCommunityBinding2 {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Pushes the switch's checked state into savingLiveData and does nothing while there is no
     * view model or no savingLiveData.
     */
    public androidx.databinding.InverseBindingListener switchListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange(){
            LargeSwitch toggleSwitch = CreateCommunityBinding.this.toggleSwitch;
            // static read that keeps LargeSwitch initialized
            int stable = LargeSwitch.DEFAULT_FLAG;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(toggleSwitch, "switch");
            boolean state = toggleSwitch.toggleSwitch.isChecked();
            CreateCommunityViewModel viewModel = CreateCommunityBinding.this.viewModel;
            boolean valueSet = viewModel != null;
            if(valueSet){
                androidx.lifecycle.MutableLiveData<Boolean> savingLiveData = viewModel.savingLiveData;
                if(savingLiveData != null){
                    savingLiveData.setValue(state);
                }
            }
        }
    };
    /**
     * Runs on each edit of nameInput and copies its text into nameLiveData.
     */
    public androidx.databinding.InverseBindingListener titleListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange(){
            String nameInputValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nameInput);
            CreateCommunityViewModel viewModel = CreateCommunityBinding.this.viewModel;
            boolean valueSet = viewModel != null;
            if(valueSet){
                androidx.lifecycle.MutableLiveData<String> nameValue = viewModel.nameLiveData;
                if(nameValue != null){
                    nameValue.setValue(nameInputValue);
                }
            }
        }
    };
    /**
     * Runs on each edit of descriptionInput and copies its text into titleLiveData.
     */
    public androidx.databinding.InverseBindingListener bodyListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange(){
            String descriptionInputValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(descriptionInput);
            CreateCommunityViewModel viewModel = CreateCommunityBinding.this.viewModel;
            boolean valueSet = viewModel != null;
            if(valueSet){
                androidx.lifecycle.MutableLiveData<String> titleValue = viewModel.titleLiveData;
                if(titleValue != null){
                    titleValue.setValue(descriptionInputValue);
                }
            }
        }
    };
    /**
     * Starts with every bit set. The constructor's call to invalidateAll() then replaces this with 0x20.
     */
    public long mDirtyFlags = -1L;

    static{
        // These three views have ids but no binding expressions, so the map places them in slots 5
        // to 7 of the bindings array.
        viewIdMap.put(R.id.createPostScroller, 5);
        viewIdMap.put(R.id.tilCommunityTitle, 6);
        viewIdMap.put(R.id.tilCommunityBody, 7);
    }

    public CreateCommunityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root){
        // Eight slots: 0 to 4 are the tagged bound views, and 5 to 7 come from viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, viewIdMap));
    }

    private CreateCommunityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings){
        // 4 is the number of observed local fields, matching cases 0 to 3 in onFieldChange.
        super(bindingComponent, root, 4,
              (LargeSwitch) bindings[4],
              (LinearProgressIndicator) bindings[1],
              (CoordinatorLayout) bindings[0],
              (NestedScrollView) bindings[5],
              (TextInputEditText) bindings[3],
              (MiviViaEditText) bindings[2],
              (TextInputLayout) bindings[7],
              (TextInputLayout) bindings[6]);
        this.toggleSwitch.setTag(null);
        this.progressIndicator.setTag(null);
        this.coordinatorLayout.setTag(null);
        this.nameInput.setTag(null);
        this.descriptionInput.setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Sets bit 0x20 so the first pass attaches the listeners and fills every view.
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId){
        // localFieldId is the slot passed to updateLiveDataRegistration or
        // updateStateFlowRegistration in executeBindings; returning true makes the framework
        // request a rebind, and an unknown slot returns false so no rebind is requested.
        switch(localFieldId){
            case 0:
                return onChangeSavingLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 1:
                return onChangeUiState((kotlinx.coroutines.flow.StateFlow) object, fieldId);
            case 2:
                return onChangeNameLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
            case 3:
                return onChangeTitleLiveData((androidx.lifecycle.MutableLiveData) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSavingLiveData(androidx.lifecycle.MutableLiveData savingLiveData, int fieldId){
        // Field id 0 means the observed value itself changed; any other id is ignored.
        if(fieldId == 0){
            synchronized(this){
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUiState(kotlinx.coroutines.flow.StateFlow uiState, int fieldId){
        if(fieldId == 0){
            synchronized(this){
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNameLiveData(androidx.lifecycle.MutableLiveData nameLiveData, int fieldId){
        if(fieldId == 0){
            synchronized(this){
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitleLiveData(androidx.lifecycle.MutableLiveData titleLiveData, int fieldId){
        if(fieldId == 0){
            synchronized(this){
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings(){
        long dirtyFlags;
        synchronized(this){
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        CreateCommunityViewModel viewModel = this.viewModel;
        boolean isSavingLiveD = false;
        UiEvent uiStateValue;
        String nameLiveDataValue;
        String titleLiveDataValue;
        // 0x3f covers every bit; when none is set the values stay null and no write below runs
        // either.
        if((dirtyFlags & 0x3fL) != 0L){
            // Runs for a saving change, a new view model or a full rebind.
            if((dirtyFlags & 0x31L) != 0L){
                LiveData savingLiveData;
                if(viewModel != null){
                    savingLiveData = viewModel.savingLiveData;
                } else {
                    savingLiveData = null;
                }
                // Moves the slot 0 observer to the current LiveData, or drops it when there is
                // none, so a replaced view model's LiveData stops reaching this binding.
                updateLiveDataRegistration(0, savingLiveData);
                // safeUnbox turns a missing LiveData or a null value into false.
                isSavingLiveD = ViewDataBinding.safeUnbox(savingLiveData != null ? (Boolean) savingLiveData.getValue() : null);
            }
            if((dirtyFlags & 0x32L) != 0L){
                kotlinx.coroutines.flow.StateFlow<UiEvent> uiState;
                if(viewModel != null){
                    uiState = viewModel.uiState;
                } else {
                    uiState = null;
                }
                // Re-points slot 1 at the current StateFlow so that its emissions reach
                // onChangeUiState.
                androidx.databinding.ViewDataBindingKtx.updateStateFlowRegistration(this, 1, uiState);
                if(uiState != null){
                    uiStateValue = uiState.getValue();
                } else {
                    uiStateValue = null;
                }
            } else {
                uiStateValue = null;
            }
            if((dirtyFlags & 0x34L) != 0L){
                LiveData nameLiveData;
                if(viewModel != null){
                    nameLiveData = viewModel.nameLiveData;
                } else {
                    nameLiveData = null;
                }
                updateLiveDataRegistration(2, nameLiveData);
                if(nameLiveData != null){
                    nameLiveDataValue = (String) nameLiveData.getValue();
                } else {
                    nameLiveDataValue = null;
                }
            } else {
                nameLiveDataValue = null;
            }
            if((dirtyFlags & 0x38L) != 0L){
                LiveData titleLiveData;
                if(viewModel != null){
                    titleLiveData = viewModel.titleLiveData;
                } else {
                    titleLiveData = null;
                }
                updateLiveDataRegistration(3, titleLiveData);
                if(titleLiveData != null){
                    titleLiveDataValue = (String) titleLiveData.getValue();
                } else {
                    titleLiveDataValue = null;
                }
            } else {
                titleLiveDataValue = null;
            }
        } else {
            titleLiveDataValue = null;
            uiStateValue = null;
            nameLiveDataValue = null;
        }
        // With no view model safeUnbox has produced false, so the switch is set off.
        if((dirtyFlags & 0x31L) != 0L){
            LargeSwitch toggleSwitch = this.toggleSwitch;
            int stable = LargeSwitch.DEFAULT_FLAG;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(toggleSwitch, "switch");
            toggleSwitch.toggleSwitch.setChecked(isSavingLiveD);
        }
        // 0x20 is raised only by invalidateAll() and the initial -1. The switch and text listeners are
        // therefore attached on the first pass and on each later invalidateAll(), not on every data change.
        if((dirtyFlags & 0x20L) != 0L){
            LargeSwitch toggleSwitch = this.toggleSwitch;
            androidx.databinding.InverseBindingListener switchListener = this.switchListener;
            int stable = LargeSwitch.DEFAULT_FLAG;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(toggleSwitch, "switch");
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(switchListener, "listener");
            // Each full rebind creates a new LargeSwitchCheckListener that replaces the previous
            // one on the inner switch.
            toggleSwitch.toggleSwitch.setOnCheckedChangeListener(new LargeSwitchCheckListener(toggleSwitch, switchListener));
            // The adapter removes the watcher it installed before, so repeated full rebinds do not
            // stack watchers on the inputs.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nameInput, null, null, null, titleListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.descriptionInput, null, null, null, bodyListener);
        }
        if((dirtyFlags & 0x32L) != 0L){
            LinearProgressIndicator progressIndicator = this.progressIndicator;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(progressIndicator, "view");
            // Requires a non-null state: a view model whose uiState holds a value must be set
            // before this branch runs, otherwise this check throws.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(uiStateValue, "state");
            // The indicator is shown only when the state equals Cancelled.INSTANCE; any other
            // state hides it.
            if(kotlin.jvm.internal.Intrinsics.areEqual(uiStateValue, Cancelled.INSTANCE)){
                ViewExtensionsKt.setVisible(progressIndicator);
            } else {
                ViewExtensionsKt.setGone(progressIndicator);
            }
            // Both inputs take their enabled state from the same uiState value.
            ViewUtilsKt.setEnabledState(this.nameInput, uiStateValue);
            ViewUtilsKt.setEnabledState(this.descriptionInput, uiStateValue);
        }
        // The adapter skips setText when the input already shows this text, so the watcher writing
        // the same value back to nameLiveData does not reset the input or loop.
        if((dirtyFlags & 0x34L) != 0L){
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameInput, nameLiveDataValue);
        }
        if((dirtyFlags & 0x38L) != 0L){
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionInput, titleLiveDataValue);
        }
    }

    @Override
    public void invalidateAll(){
        synchronized(this){
            // 0x20 sits in every mask that executeBindings checks, so overwriting the other bits
            // loses nothing.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings(){
        synchronized(this){
            if(mDirtyFlags != 0L){
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable){
        boolean variableSet = true;
        // Only id 78 is handled; any other id returns false.
        if(78 == variableId){
            setViewModel((CreateCommunityViewModel) variable);
        }
        else{
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(CreateCommunityViewModel viewModel){
        // The field is written before bit 0x10 is raised, so the next executeBindings() sees the new view model
        // together with its bit.
        this.viewModel = viewModel;
        synchronized(this){
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(78);
        super.requestRebind();
    }
}
