/*
 * Concrete binding for a bottom sheet list layout with a handle image and a recycler of options,
 * which binds no expressions. The constructor maps the root and the two id'd views into an array
 * and hands them to the base class. A single dirty-flag word tracks whether a pass is pending, and
 * a pass only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import io.society.R;
import io.society.ui.common.bottomsheet.viewmodels.BottomSheetListViewModel;

public class BottomSheetListBinding2 extends BottomSheetListBinding {

    /**
     * Views with ids but no expressions go in slots 1 and 2. Slot 0 is the root root.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.ivHandle, 1);
        sViewsWithIds.put(R.id.recyclerOptions, 2);
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll replaces this with 0x2, and
     * executeBindings resets it to 0.
     */
    public long mDirtyFlags = -1L;

    public BottomSheetListBinding2(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the root and fills a 3-slot array using sViewsWithIds; no included
        // layouts are passed.
        this(
                bindingComponent,
                root,
                mapBindings(
                        bindingComponent,
                        root,
                        3,
                        null,
                        sViewsWithIds));
    }

    private BottomSheetListBinding2(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings) {
        super(
                bindingComponent,
                root,
                0,
                (ConstraintLayout) bindings[0],
                (ImageView) bindings[1],
                (RecyclerView) bindings[2]
        );
        // Clears the tag mapBindings used to find the root.
        this.root.setTag(null);
        // Registers this binding on the root under R.id.dataBinding so it can be found from the
        // view.
        root.setTag(R.id.dataBinding, this);
        // Marks the binding dirty and requests a rebind so a first pass runs.
        this.invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // No expressions are bound, so a pass only clears the flags under the lock.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(
            int localFieldId,
            Object object,
            int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variableValue) {
        boolean variableSet = true;
        // Only variable id 8 is accepted, and the value is cast to BottomSheetListViewModel, so a
        // value of another type throws ClassCastException; any other id returns false.
        if (8 == variableId) {
            setViewModel((BottomSheetListViewModel) variableValue);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(BottomSheetListViewModel ViewModel) {
    }
}
