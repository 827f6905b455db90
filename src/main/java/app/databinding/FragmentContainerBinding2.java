/*
 * Binding for a layout with one mapped view, a FragmentContainerView, and no variables or observed
 * fields. The constructor registers itself on the root view, then calls invalidateAll(), which
 * sets bit 0 and requests a rebind. The pass that follows clears that bit, so hasPendingBindings()
 * is true only between those two steps.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import io.society.R;

public class FragmentContainerBinding2 extends FragmentContainerBinding {

    /**
     * Starts at -1, with every bit set, so pending work is reported until the constructor's
     * invalidateAll() narrows it to bit 0.
     */
    public long dirtyFlags = -1;

    public FragmentContainerBinding2(DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a single slot, and index 0 is cast to the container and passed up with
        // 0 observed fields.
        super(bindingComponent, root, 0, (FragmentContainerView) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0], 1);
        this.fragmentContainer.setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }


    /**
     * There is nothing to push into views, so a pass only clears the flag set by invalidateAll().
     */
    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean childInvalidate = false;
        // Nothing is registered for observation, so no change can mark this binding dirty.
        return childInvalidate;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Reports every variable id as accepted without storing anything.
        return variableSet;
    }

}
