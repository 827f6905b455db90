/*
 * Binds a tab layout and a view pager found by their ids and hands them to TabPagerBindingBase; it
 * has no variables and no expressions to evaluate. The constructor maps three slots (the root
 * ConstraintLayout plus the two views) and calls invalidateAll. After that, executeBindings only
 * clears the dirty flag, so hasPendingBindings turns false after the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.society.R;

public class CommunityTabsBinding extends TabPagerBindingBase {
    public static final SparseIntArray viewIdIndex;
    public long dirtyFlags;

    static {
        viewIdIndex = new SparseIntArray();
        // Slot 1 holds the ViewPager and slot 2 the TabLayout; these numbers must match the casts
        // in the private constructor.
        viewIdIndex.put(R.id.pagerTabCommunities, 1);
        viewIdIndex.put(R.id.tab_layout, 2);
    }

    public CommunityTabsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, viewIdIndex));
    }

    // Views are mapped once and handed on, so the layout is walked only a single time
    private CommunityTabsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local fields are observed, so 0 is passed as the count.
        super(bindingComponent, root, 0, (ViewPager) bindings[1], (TabLayout) bindings[2]);
        this.dirtyFlags = -1;
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        // There is nothing to bind; clearing the flag is what stops hasPendingBindings from
        // reporting work after the first pass.
        synchronized (this) {
            this.dirtyFlags = 0;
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
            this.dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Returns true for any id without storing the value.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        // No observable is ever registered here, so every local field id falls to the default and
        // no rebind is requested.
        switch (localFieldId) {
            default:
                return false;
        }
    }
}
