/*
 * Binds the password-recovery intro screen to a PasswordRecoveryIntroViewModel: the description
 * shows the view model's message, and the continue button and title view each get a click listener
 * that launches a coroutine in the view model's scope. Nothing is observed, so views refresh only
 * when setViewModel sets bit 1 or invalidateAll sets bit 2. executeBindings then rebinds
 * everything in one step. Both listeners are cached in fields and re-pointed at the current view
 * model on each pass.
 */
package app.databinding;

import android.text.Spannable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.society.R;
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryIntroViewModel;
import app.passwordrecovery.IntroProceedClick;
import app.passwordrecovery.IntroTutorialLinkClick;

import java.util.Objects;

public class PasswordRecoveryIntroBinding2 extends PasswordRecoveryIntroBinding {
    public static final SparseIntArray viewIdToIndex = new SparseIntArray();
    public ProceedClickListener proceedViewmodelOnContinueAndroidViewViewOnClickListener;
    public SecondaryClickListener secondaryViewmodelOnHighlightClickedAndroidViewViewOnClickListener;
    public long dirtyFlags;

    static {
        // Ids mapped to slots 4 to 7 of the eight-slot bindings array; the constructor casts them
        // as the title text, two guidelines and the highlight view.
        viewIdToIndex.put(R.id.tvPasswordRecoveryIntroTitle, 4);
        viewIdToIndex.put(R.id.passwordRecoveryHighlightGuideline, 5);
        viewIdToIndex.put(R.id.passwordRecoveryHighlightView, 6);
        viewIdToIndex.put(R.id.passwordRecoveryProceedGuideline, 7);
    }

    public PasswordRecoveryIntroBinding2(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 8, null, viewIdToIndex));
    }

    private PasswordRecoveryIntroBinding2(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        // Zero local fields: this binding registers no LiveData observers, which is why
        // onFieldChange returns false.
        super(dataBindingComponent, view, 0, (Guideline) bindings[5], (View) bindings[6], (TextView) bindings[1], (Button) bindings[2], (Guideline) bindings[7], (TextView) bindings[3], (TextView) bindings[4]);
        this.dirtyFlags = -1L;
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.descriptionView.setTag(null);
        this.continueButton.setTag(null);
        this.titleView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // 50 is the variable id that setViewModel also reports through notifyPropertyChanged;
        // other ids return false.
        if (50 == variableId) {
            setViewModel((PasswordRecoveryIntroViewModel) variable);
            return true;
        }
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        PasswordRecoveryIntroViewModel viewModel = this.viewModel;
        // Mask 3 covers bit 1 (view model set) and bit 2 (full rebind); either one triggers the
        // whole rebind below.
        long changed = dirtyFlags & 3L;
        Spannable descriptionText = null;
        SecondaryClickListener secondaryClickListener;
        ProceedClickListener proceedClickListener;
        // With a null view model both listeners stay null and the description stays null, so the
        // pass clears the text and removes both click handlers.
        if (changed != 0L && viewModel != null) {
            proceedClickListener = this.proceedViewmodelOnContinueAndroidViewViewOnClickListener;
            if (proceedClickListener == null) {
                proceedClickListener = new ProceedClickListener();
                this.proceedViewmodelOnContinueAndroidViewViewOnClickListener = proceedClickListener;
            }
            proceedClickListener.value = viewModel;
            // getMessage() is read once per pass, not observed; a later change shows only after
            // setViewModel or invalidateAll.
            descriptionText = viewModel.getMessage();
            secondaryClickListener = this.secondaryViewmodelOnHighlightClickedAndroidViewViewOnClickListener;
            if (secondaryClickListener == null) {
                secondaryClickListener = new SecondaryClickListener();
                this.secondaryViewmodelOnHighlightClickedAndroidViewViewOnClickListener = secondaryClickListener;
            }
            secondaryClickListener.value = viewModel;
        } else {
            proceedClickListener = null;
            secondaryClickListener = null;
        }
        if (changed != 0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, descriptionText);
            this.continueButton.setOnClickListener(proceedClickListener);
            this.titleView.setOnClickListener(secondaryClickListener);
        }
    }

    @Override // app.databinding.PasswordRecoveryIntroBinding
    public void setViewModel(PasswordRecoveryIntroViewModel intro) {
        this.viewModel = intro;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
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
            // Bit 2 alone is enough because every step in executeBindings tests mask 3.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no callback can mark anything dirty.
        return false;
    }

    /**
     * Launches IntroProceedClick with the clicked view and the view model in the view model's
     * scope; the empty context keeps that scope's own dispatcher. value must be set first, or
     * requireNonNull throws.
     */
    public static class ProceedClickListener implements View.OnClickListener {
        public PasswordRecoveryIntroViewModel value;

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            PasswordRecoveryIntroViewModel value = this.value;
            Objects.requireNonNull(value);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(value), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new IntroProceedClick(view, value).invoke(continuation));
        }
    }

    /**
     * Same pattern for the tutorial link, running IntroTutorialLinkClick; the job is cancelled
     * with the rest of the scope when the view model is cleared.
     */
    public static class SecondaryClickListener implements View.OnClickListener {
        public PasswordRecoveryIntroViewModel value;

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            PasswordRecoveryIntroViewModel value = this.value;
            Objects.requireNonNull(value);
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(value), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new IntroTutorialLinkClick(value, view).invoke(continuation));
        }
    }
}
