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

import app.action.Loading;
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
 * 0x4 nameLiveData, 0x8 titleLiveData, 0x10 view model replaced and 0x20 full rebind from l().
 */
public class CreateCommunityBinding extends CreateCommunityBinding2 {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Pushes the switch's checked state into savingLiveData. Nothing is written while the view
     * model or that field is null.
     */
    public androidx.databinding.g_2 switchListener = new androidx.databinding.g_2(){
        @Override
        public void a(){
            LargeSwitch toggleSwitch = CreateCommunityBinding.this.toggleSwitch;
            // static read that keeps LargeSwitch initialized
            int stable = LargeSwitch.stable;
            z4.h_2.e(toggleSwitch, "switch");
            boolean state = toggleSwitch.switchView.isChecked();
            CreateCommunityViewModel viewModel = CreateCommunityBinding.this.viewModel;
            boolean valueSet = viewModel != null;
            if(valueSet){
                androidx.lifecycle.h0_2<Boolean> savingLiveData = viewModel.savingLiveData;
                if(savingLiveData != null){
                    savingLiveData.l(state);
                }
            }
        }
    };
    /**
     * Copies the name input text into nameLiveData, under the same null guards as the switch
     * listener.
     */
    public androidx.databinding.g_2 titleListener = new androidx.databinding.g_2(){
        @Override
        public void a(){
            String nameInputValue = j1.d_2.a(nameInput);
            CreateCommunityViewModel viewModel = CreateCommunityBinding.this.viewModel;
            boolean valueSet = viewModel != null;
            if(valueSet){
                androidx.lifecycle.h0_2<String> nameValue = viewModel.nameLiveData;
                if(nameValue != null){
                    nameValue.l(nameInputValue);
                }
            }
        }
    };
    /**
     * Copies the description input text into titleLiveData, under the same null guards.
     */
    public androidx.databinding.g_2 bodyListener = new androidx.databinding.g_2(){
        @Override
        public void a(){
            String descriptionInputValue = j1.d_2.a(descriptionInput);
            CreateCommunityViewModel viewModel = CreateCommunityBinding.this.viewModel;
            boolean valueSet = viewModel != null;
            if(valueSet){
                androidx.lifecycle.h0_2<String> titleValue = viewModel.titleLiveData;
                if(titleValue != null){
                    titleValue.l(descriptionInputValue);
                }
            }
        }
    };
    /**
     * Starts with every bit set. The constructor's call to l() then replaces this with 0x20.
     */
    public long mDirtyFlags = -1L;

    static{
        // Each slot number must match the bindings index the constructor casts for that view: 5 is
        // the scroller, 6 and 7 are the title and body layouts.
        viewIdMap.put(R.id.createPostScroller, 5);
        viewIdMap.put(R.id.tilCommunityTitle, 6);
        viewIdMap.put(R.id.tilCommunityBody, 7);
    }

    public CreateCommunityBinding(androidx.databinding.e_2 bindingComponent, View root){
        // The constructor reads bindings indices 0 to 7, so this count of 8 has to stay in step
        // with that range.
        this(bindingComponent, root, ViewDataBinding.p(bindingComponent, root, 8, null, viewIdMap));
    }

    private CreateCommunityBinding(androidx.databinding.e_2 bindingComponent, View root, Object[] bindings){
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
        l();
    }

    @Override
    public boolean q(int localFieldId, Object object, int fieldId){
        switch(localFieldId){
            case 0:
                return onChangeSavingLiveData((androidx.lifecycle.h0_2) object, fieldId);
            case 1:
                return onChangeUiState((ai.u0_2) object, fieldId);
            case 2:
                return onChangeNameLiveData((androidx.lifecycle.h0_2) object, fieldId);
            case 3:
                return onChangeTitleLiveData((androidx.lifecycle.h0_2) object, fieldId);
        }
        return false;
    }

    /**
     * Only field id 0 raises a bit. Any other field id is ignored and returns false, and the same
     * holds for the three handlers below.
     */
    private boolean onChangeSavingLiveData(androidx.lifecycle.h0_2 savingLiveData, int fieldId){
        if(fieldId == 0){
            synchronized(this){
                this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUiState(ai.u0_2 uiState, int fieldId){
        if(fieldId == 0){
            synchronized(this){
                this.mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeNameLiveData(androidx.lifecycle.h0_2 nameLiveData, int fieldId){
        if(fieldId == 0){
            synchronized(this){
                this.mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeTitleLiveData(androidx.lifecycle.h0_2 titleLiveData, int fieldId){
        if(fieldId == 0){
            synchronized(this){
                this.mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void e(){
        long dirtyFlags;
        // Flags are copied and cleared under the lock. A change that arrives while the rest of
        // this method runs raises fresh bits for the next pass instead of being lost.
        synchronized(this){
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        CreateCommunityViewModel viewModel = this.viewModel;
        boolean isSavingLiveD = false;
        UiEvent uiStateValue;
        String nameLiveDataValue;
        String titleLiveDataValue;
        // 0x3f covers all six bits. Each group below reacts to its own bit plus 0x10 and 0x20; for
        // example, 0x31 = saving (0x1) | view model (0x10) | full rebind (0x20).
        if((dirtyFlags & 0x3fL) != 0L){
            if((dirtyFlags & 0x31L) != 0L){
                LiveData savingLiveData;
                if(viewModel != null){
                    savingLiveData = viewModel.savingLiveData;
                } else {
                    savingLiveData = null;
                }
                z(0, savingLiveData);
                isSavingLiveD = ViewDataBinding.w(savingLiveData != null ? (Boolean) savingLiveData.d() : null);
            }
            if((dirtyFlags & 0x32L) != 0L){
                ai.u0_2<UiEvent> uiState;
                if(viewModel != null){
                    uiState = viewModel.uiState;
                } else {
                    uiState = null;
                }
                androidx.databinding.m_2.a(this, 1, uiState);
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
                z(2, nameLiveData);
                if(nameLiveData != null){
                    nameLiveDataValue = (String) nameLiveData.d();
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
                z(3, titleLiveData);
                if(titleLiveData != null){
                    titleLiveDataValue = (String) titleLiveData.d();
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
        if((dirtyFlags & 0x31L) != 0L){
            LargeSwitch toggleSwitch = this.toggleSwitch;
            int stable = LargeSwitch.stable;
            z4.h_2.e(toggleSwitch, "switch");
            toggleSwitch.switchView.setChecked(isSavingLiveD);
        }
        // 0x20 is raised only by l() and the initial -1. The switch and text listeners are
        // therefore attached on the first pass and on each later l(), not on every data change.
        if((dirtyFlags & 0x20L) != 0L){
            LargeSwitch toggleSwitch = this.toggleSwitch;
            androidx.databinding.g_2 switchListener = this.switchListener;
            int stable = LargeSwitch.stable;
            z4.h_2.e(toggleSwitch, "switch");
            z4.h_2.e(switchListener, "listener");
            toggleSwitch.switchView.setOnCheckedChangeListener(new LargeSwitchCheckListener(toggleSwitch, switchListener));
            j1.d_2.c(this.nameInput, null, null, null, titleListener);
            j1.d_2.c(this.descriptionInput, null, null, null, bodyListener);
        }
        // uiStateValue drives both the indicator and the enabled state of both inputs, so all
        // three always update together.
        if((dirtyFlags & 0x32L) != 0L){
            LinearProgressIndicator progressIndicator = this.progressIndicator;
            z4.h_2.e(progressIndicator, "view");
            z4.h_2.e(uiStateValue, "state");
            if(z4.h_2.a(uiStateValue, Loading.INSTANCE)){
                ViewExtensionsKt.show(progressIndicator);
            } else {
                ViewExtensionsKt.hide(progressIndicator);
            }
            ViewUtilsKt.setEnabledState(this.nameInput, uiStateValue);
            ViewUtilsKt.setEnabledState(this.descriptionInput, uiStateValue);
        }
        if((dirtyFlags & 0x34L) != 0L){
            j1.d_2.b(this.nameInput, nameLiveDataValue);
        }
        if((dirtyFlags & 0x38L) != 0L){
            j1.d_2.b(this.descriptionInput, titleLiveDataValue);
        }
    }

    @Override
    public void l(){
        // Overwrites pending bits rather than adding to them. Every group mask includes 0x20, so
        // this single bit rebinds everything.
        synchronized(this){
            mDirtyFlags = 0x20L;
        }
        t();
    }

    @Override
    public boolean j(){
        synchronized(this){
            if(mDirtyFlags != 0L){
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean y(int variableId, Object variable){
        boolean variableSet = true;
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
        // The field is written before bit 0x10 is raised, so the next e() sees the new view model
        // together with its bit.
        this.viewModel = viewModel;
        synchronized(this){
            mDirtyFlags |= 0x10L;
        }
        c(78);
        super.t();
    }
}
