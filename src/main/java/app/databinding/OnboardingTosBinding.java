/*
 * Binds a terms-of-service onboarding step. A checkbox is two-way bound to
 * OnboardingViewModel.linkSent, an agree button is enabled by the same flag, and the header and
 * body texts open the privacy and terms URLs. Both view models are registered as observables in
 * slots 0 and 1, so their notifications arrive through onFieldChange as dirty bits, and
 * executeBindings writes only the affected views. Ticking the box runs checkedListener, which
 * writes linkSent and notifies field 74; that sets bit 0x4 and updates the button on the next
 * pass. The agree button goes through PositionClickListener to onItemClick.
 */
package app.databinding;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.intent.IntentLauncher;
import app.listeners.PositionClickListener;
import io.society.R;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingTOSViewModel;
import io.society.ui.endpoint.creation.onboarding.viewmodels.OnboardingViewModel;

import java.util.Objects;

/**
 * Binds the terms-of-service onboarding screen. The bits are 0x1 viewModel replaced, 0x2
 * tosViewModel replaced, 0x4 viewModel field 74 (linkSent) changed and 0x8 full rebind from invalidateAll().
 */
public class OnboardingTosBinding extends OnboardingTosBinding2 implements PositionClickListener.ItemClickListener {
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    /**
     * Cached and reused across passes; only its tosViewModel field is refreshed.
     */
    public OnboardingTosBinding.TermsClickListener termsClickListener;
    public OnboardingTosBinding.PrivacyClickListener privacyClickListener;

    /**
     * Carries checkbox changes into linkSent and notifies field 74, so observers of the view
     * model, including this binding, see the change.
     */
    public androidx.databinding.InverseBindingListener checkedListener = new androidx.databinding.InverseBindingListener(){
        @Override
        public void onChange(){
            boolean value = tosCheckBox.isChecked();
            OnboardingViewModel viewModel = OnboardingTosBinding.this.viewModel;
            boolean valueSet = viewModel != null;
            if(valueSet){
                viewModel.linkSent = value;
                viewModel.notifyFieldChanged(74);
            }
        }
    };
    public long mDirtyFlags = -1L;
    /**
     * Created once in the constructor and attached to the agree button on each full rebind.
     */
    public final View.OnClickListener clickCallback;

    static{
        viewIdMap.put(R.id.onboardingHeader, 5);
        // The header and subtitle have no binding expressions and are reached through this map as
        // slots 5 and 6.
        viewIdMap.put(R.id.tvTOSSubtitle, 6);
    }

    public OnboardingTosBinding(androidx.databinding.DataBindingComponent bindingComponent, View root){
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }

    private OnboardingTosBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings){
        // 2 observed local fields: viewModel in slot 0 and tosViewModel in slot 1.
        super(bindingComponent, root, 2,
              (Button) bindings[4],
              (AppCompatCheckBox) bindings[3],
              (View) bindings[5],
              (TextView) bindings[2],
              (TextView) bindings[1],
              (TextView) bindings[6]);
        this.agreeButton.setTag(null);
        this.tosCheckBox.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.headerText.setTag(null);
        this.bodyText.setTag(null);
        root.setTag(R.id.dataBinding, this);
        clickCallback = new PositionClickListener(this, 1);
        invalidateAll();
    }

    private boolean onChangeViewModel(OnboardingViewModel viewModel, int fieldId){
        boolean variableSet = false;
        // Field 0 means the view model reported a change to all of its properties, and field 74 is
        // linkSent alone; any other field id is ignored and returns false.
        if(fieldId == 0){
            synchronized(this){
                mDirtyFlags |= 0x1L;
            }
            variableSet = true;
        }
        else if(fieldId == 74){
            synchronized(this){
                mDirtyFlags |= 0x4L;
            }
            variableSet = true;
        }
        return variableSet;
    }

    private boolean onChangeTosViewModel(OnboardingTOSViewModel tosViewModel, int fieldId){
        if(fieldId == 0){
            synchronized(this){
                this.mDirtyFlags |= 0x2L;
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
        OnboardingViewModel viewModel = this.viewModel;
        OnboardingTOSViewModel tosViewModel = this.tosViewModel;
        boolean linkSent = false;
        // 0xd combines 0x1, 0x4 and 0x8, so linkSent is re-read for a new view model, a linkSent
        // change or a full rebind.
        long viewModelFlags = 0xdL & dirtyFlags;
        if(viewModelFlags != 0L && viewModel != null){
            linkSent = viewModel.linkSent;
        }
        // 0xa combines 0x2 and 0x8: a new tosViewModel or a full rebind.
        long tosViewModelFlags = 0xaL & dirtyFlags;
        OnboardingTosBinding.TermsClickListener termsListener;
        OnboardingTosBinding.PrivacyClickListener privacyListener;
        // With no tosViewModel both listeners stay null, and the pass below then clears the click
        // listeners on the two text views.
        if(tosViewModelFlags != 0L && tosViewModel != null){
            termsListener = this.termsClickListener;
            if(termsListener == null){
                termsListener = new OnboardingTosBinding.TermsClickListener();
                this.termsClickListener = termsListener;
            }
            termsListener.tosViewModel = tosViewModel;
            privacyListener = this.privacyClickListener;
            if(privacyListener == null){
                privacyListener = new OnboardingTosBinding.PrivacyClickListener();
                this.privacyClickListener = privacyListener;
            }
            privacyListener.tosViewModel = tosViewModel;
        } else {
            termsListener = null;
            privacyListener = null;
        }
        // Bit 0x8 comes only from invalidateAll() and the initial -1, so these listeners are attached once per
        // full rebind.
        if((dirtyFlags & 0x8L) != 0L){
            this.agreeButton.setOnClickListener(clickCallback);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.tosCheckBox, null, this.checkedListener);
        }
        // linkSent drives both the button and the checkbox; with no view model it is false, so the
        // button is disabled and the box is unchecked.
        if(viewModelFlags != 0L){
            this.agreeButton.setEnabled(linkSent);
            // The adapter calls setChecked only when the state differs, so the value
            // checkedListener writes back does not loop.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.tosCheckBox, linkSent);
        }
        if(tosViewModelFlags != 0L){
            // The header opens the privacy URL and the body opens the terms URL.
            this.headerText.setOnClickListener(privacyListener);
            this.bodyText.setOnClickListener(termsListener);
        }
    }

    @Override
    public void invalidateAll(){
        synchronized(this){
            mDirtyFlags = 0x8L;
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId){
        switch(localFieldId){
            case 0:
                return onChangeViewModel((OnboardingViewModel) object, fieldId);
            case 1:
                return onChangeTosViewModel((OnboardingTOSViewModel) object, fieldId);
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable){
        boolean variableSet = true;
        // Id 44 sets viewModel and id 41 sets tosViewModel; any other id returns false.
        if(44 == variableId){
            setViewModel((OnboardingViewModel) variable);
        }
        else if(41 == variableId){
            setTosViewModel((OnboardingTOSViewModel) variable);
        }
        else{
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(OnboardingViewModel viewModel){
        // Slot 0 matches case 0 in onFieldChange(), which routes changes to onChangeViewModel.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this){
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    public void setTosViewModel(OnboardingTOSViewModel tosViewModel){
        // Slot 1 matches case 1 in onFieldChange, which routes notifications to
        // onChangeTosViewModel.
        updateRegistration(1, tosViewModel);
        this.tosViewModel = tosViewModel;
        synchronized(this){
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    @Override
    public final void onItemClick(int position, View v){
        OnboardingViewModel viewModel = this.viewModel;
        if(viewModel != null){
            kotlin.jvm.functions.Function1<View, kotlin.Unit> onSkipClick = viewModel.getNavigateToEmailClick();
            if(onSkipClick != null){
                onSkipClick.invoke(v);
            }
        }
    }

    public static class PrivacyClickListener implements View.OnClickListener{
        public OnboardingTOSViewModel tosViewModel;

        @Override
        public void onClick(View view){
            // Throws NullPointerException when no view model has been assigned. executeBindings() assigns one
            // before attaching this listener.
            Objects.requireNonNull(tosViewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "v");
            IntentLauncher intentLauncher = IntentLauncher.INSTANCE;
            Context context = view.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "v.context");
            intentLauncher.openUrlResource(context, R.string.mivivia_io_full_url_privacy);
        }
    }

    public static class TermsClickListener implements View.OnClickListener{
        public OnboardingTOSViewModel tosViewModel;

        @Override
        public void onClick(View view){
            // Same rule as the privacy listener: executeBindings() assigns tosViewModel before attaching this
            // listener.
            Objects.requireNonNull(tosViewModel);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "v");
            IntentLauncher intentLauncher = IntentLauncher.INSTANCE;
            Context context = view.getContext();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(context, "v.context");
            intentLauncher.openUrlResource(context, R.string.mivivia_io_full_url_tos);
        }
    }

}
