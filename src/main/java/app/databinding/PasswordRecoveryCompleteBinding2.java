/*
 * Binds the password-recovery completion screen, where the submit button is the only view whose
 * state is set. setViewModel, or setVariable with id 48, stores the model and marks bit 1, and
 * invalidateAll marks bit 2. executeBindings then attaches a cached RecoveryClickListener that
 * points at the current model. A click launches the proceed job in the view model's coroutine
 * scope.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import io.society.R;
import io.society.ui.passwordrecovery.viewmodels.PasswordRecoveryCompleteViewModel;

import java.util.Objects;

import app.listener2.AppHelpersKt;
import app.passwordrecovery.PasswordRecoveryCompleteProceedJob;
import kotlin.jvm.internal.Intrinsics;

public class PasswordRecoveryCompleteBinding2 extends PasswordRecoveryCompleteBinding {


    /**
     * Views without binding expressions get fixed slots 2 to 5. Slot 1 is the submit button and
     * slot 0 the ConstraintLayout; the constructor clears the tags on both.
     */
    public static final SparseIntArray indexByViewId =
        new SparseIntArray();
    static {
        indexByViewId.put(
            R.id.tvPasswordRecoveryCompleteTitle,
            2
        );
        indexByViewId.put(
            R.id.passwordRecoveryCompleteAnimation,
            3
        );
        indexByViewId.put(
            R.id.passwordRecoveryDescription,
            4
        );
        indexByViewId.put(R.id.passwordRecoveryProceedGuideline, 5);
    }

    /**
     * Created on the first bind that has a view model and reused after that; later binds only swap
     * its viewModel field.
     */
    public RecoveryClickListener clickListener;
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 2; bit 1
     * means a new view model.
     */
    public long dirtyFlags = -1L;

    public PasswordRecoveryCompleteBinding2(
        final DataBindingComponent component,
        final View view
    ) {
        this(
            component,
            view,
            ViewDataBinding.mapBindings(
                component,
                view,
                6,
                null,
                indexByViewId
            )
        );
    }

    private PasswordRecoveryCompleteBinding2(
        final DataBindingComponent component,
        final View view,
        final Object[] bindings
    ) {
        super(
            component,
            view,
            0,
            (LottieAnimationView) bindings[3],
            (Button) bindings[1],
            (TextView) bindings[4],
            (Guideline) bindings[5],
            (TextView) bindings[2]
        );
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.submitButton.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        final long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final PasswordRecoveryCompleteViewModel viewModel = this.viewModel;
        RecoveryClickListener recoveryClickListener = null;
        // Mask 3 covers a new view model or a full invalidation; with a null model, the listener
        // stays null.
        if (
            ((dirtyFlags & 3) != 0) && ((viewModel) != null)
        ) {
            recoveryClickListener = this.clickListener;
            if (recoveryClickListener == null) {
                recoveryClickListener = new RecoveryClickListener();
                this.clickListener = recoveryClickListener;
            }
            recoveryClickListener.viewModel = viewModel;
        }
        if ((dirtyFlags & 3) != 0) {
            // Runs whenever mask 3 is set, so a null model passes null and removes any earlier
            // click listener from the button.
            this.submitButton.setOnClickListener(recoveryClickListener);
        }
    }

    @Override
    public void setViewModel(
        final PasswordRecoveryCompleteViewModel viewModel
    ) {
        // Stores the model, marks bit 1 and requests a rebind; the button's listener changes only
        // once executeBindings runs.
        this.viewModel = viewModel;
        synchronized(this) { this.dirtyFlags |= 1L; }
        notifyPropertyChanged(48);
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) { if (this.dirtyFlags != 0) return true; return false; }
    }

    public void invalidateAll() {
        synchronized(this) { this.dirtyFlags = 2L; }
        requestRebind();
    }

    public boolean onFieldChange(
        final int localFieldId,
        final Object object,
        final int fieldId
    ) {
        return false;
    }

    public boolean setVariable(final int variableId, final Object value) {
        boolean variableSet = true;
        // Routes id 48 through setViewModel, so both entry points behave the same; other ids
        // return false.
        if (48 == variableId) {
            setViewModel((PasswordRecoveryCompleteViewModel) value);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Its viewModel field is filled by executeBindings before the listener is set on the button.
     */
    public static class RecoveryClickListener implements View.OnClickListener {

        public PasswordRecoveryCompleteViewModel viewModel;

        @Override
        public void onClick(final View view) {
            final PasswordRecoveryCompleteViewModel viewModel = this.viewModel;
            // A listener without a model throws NullPointerException here before anything is
            // launched.
            Objects.requireNonNull(viewModel);
            Intrinsics.checkNotNullParameter(view, "view");
            // Starts the proceed job as a coroutine in the view model's scope, passing the clicked
            // view and the model. The job is therefore cancelled when the view model is cleared,
            // not when the view goes away.
            AppHelpersKt.launch(
                androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel),
                null,
                0,
                (scope, continuation) -> new PasswordRecoveryCompleteProceedJob(view, viewModel).start((kotlin.coroutines.Continuation) continuation),
                3,
                null
            );
        }

    }

}
