/*
 * Binds a layout whose only mapped view is a fragment container; there is no data to apply, so
 * executeBindings only clears the dirty bits. The constructor maps one slot, clears the
 * container's tag, registers itself on the root view and calls invalidateAll so that one rebind
 * pass runs.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import io.society.R;

public class FragmentHostBinding extends FragmentContainerBinding {
    public long dirtyFlags = -1L;

    public FragmentHostBinding(DataBindingComponent component, View view) {
        super(component, view, 0, (FragmentContainerView) ViewDataBinding.mapBindings(component, view, 1, null, null)[0], 0);
        this.fragmentContainer.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int i, Object obj, int i2) {
        return false;
    }

    @Override
    public boolean setVariable(int i, Object obj) {
        return true;
    }
}
