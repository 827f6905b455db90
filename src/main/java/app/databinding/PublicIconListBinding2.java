/*
 * Holds the toolbar and the icon list of a settings screen for a PublicIconListViewModel without
 * binding any values to them. The view model setter stores nothing, executeBindings only clears
 * dirtyFlags, and setVariable accepts id 78 and returns true.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.ui.settings.PublicIconListViewModel;

public class PublicIconListBinding2 extends PublicIconListBinding {

    public static final SparseIntArray viewIds;
    public long dirtyFlags;

    static {
        SparseIntArray sViewsWithIds = new SparseIntArray();
        viewIds = sViewsWithIds;

        // The toolbar and the list are found by id and placed at indices 1 and 2, then handed to
        // the super constructor as typed views.
        sViewsWithIds.put(R.id.toolbarPublicIcon, 1);
        sViewsWithIds.put(R.id.listPublicIcons, 2);
    }

    public PublicIconListBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, viewIds));
    }

    // The views are looked up once and shared by the super call and the tag resets.
    private PublicIconListBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (RecyclerView) bindings[2], (SocietyToolbar) bindings[1]);
        this.dirtyFlags = -1L;
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        // Sets bit 2, so hasPendingBindings reports true until the first executeBindings clears
        // it.
        invalidateAll();
    }

    @Override
    public void setViewModel(PublicIconListViewModel publicIconListViewModel) {
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // There are no bound expressions, so a binding pass consists only of clearing the
            // pending bits.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so there are no field changes to handle.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object object) {
        if (78 != variableId) {
            return false;
        }
        setViewModel((PublicIconListViewModel) object);
        return true;
    }
}
