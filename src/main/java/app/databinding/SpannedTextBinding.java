/*
 * Binds a list item's title TextView to the spanned text of a CommunitySubheaderViewModel.
 * executeBindings reads the text from the view model's LiveData value but does not observe it, so
 * the text refreshes only after setVariable (bit 1) or invalidateAll (bit 2).
 */
package app.databinding;

import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.community.CommunitySubheaderViewModel;
import io.society.R;

public class SpannedTextBinding extends ListItemBinding {
    public long dirtyFlags;

    public SpannedTextBinding(DataBindingComponent dataBindingComponent, View view) {
        // Two slots and no id map: mapBindings finds the root layout and the title view without
        // extra ids.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 2, null, null));
    }

    private SpannedTextBinding(DataBindingComponent dataBindingComponent, View view, Object[] bindings) {
        super(dataBindingComponent, view, 0, (ConstraintLayout) bindings[0], (TextView) bindings[1]);
        this.dirtyFlags = -1L;
        this.rootLayout.setTag(null);
        this.titleView.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object variable) {
        // 11 is the variable id passed to notifyPropertyChanged below; other ids return false and
        // leave the binding unchanged.
        if (11 != variableId) {
            return false;
        }
        this.viewModel = (CommunitySubheaderViewModel) variable;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        long dirtyFlags;
        Spanned spanned = null;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        CommunitySubheaderViewModel viewModel = this.viewModel;
        // With a null view model the title is set to null, which clears the text.
        if ((dirtyFlags & 3) != 0 && viewModel != null) {
            spanned = viewModel.getSpannedText().getValue();
        }
        if ((dirtyFlags & 3) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, spanned);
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
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields were registered, so no observer can mark this binding dirty.
        return false;
    }
}
