/*
 * Binds an add-media cell whose views take no values from a variable. The image view is located by
 * id, executeBindings only clears the dirty flags, and onFieldChange never reports a change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.feed.AddCellItem;
import io.society.R;

public class PostMediaAddItemBindingImpl extends ImageBindingBase {
    /**
     * The add icon carries an id rather than a binding tag, so mapBindings places it at slot 1
     * through this table.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.ivAddMediaItem, 1);
    }

    public PostMediaAddItemBindingImpl(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 2, null, sViewsWithIds));
    }

    private PostMediaAddItemBindingImpl(DataBindingComponent component, View view, Object[] viewBindings) {
        // Zero observable local fields. Slot 1 is the add icon and slot 0 the root.
        super(component, view, 0, (ImageView) viewBindings[1]);
        ((ConstraintLayout) viewBindings[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // A pass only clears the bit that invalidateAll set, after which hasPendingBindings
        // reports false.
        synchronized (this) {
            mDirtyFlags = 0L;
            return;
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
            // 2 is the only bit this class sets.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled;
        if (3 == variableId) {
            // A value of another type throws ClassCastException at the cast.
            AddCellItem addCellItem = (AddCellItem) variable;
            handled = true;
        } else {
            // Any id other than 3 returns false.
            handled = false;
        }
        return handled;
    }
}
