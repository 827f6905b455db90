/*
 * Binds the media viewer layout, which has no binding expressions. The constructor casts the
 * container, an animation view, a ViewPager2 and a TabLayout out of the mapped view array into the
 * superclass. No data is observed, so each pass only clears the pending flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import io.society.R;
import io.society.ui.common.MediaViewModel;
import io.society.miviVia.android.sdk.customviews.lottie.SocietyUpLottieView;

public class MediaViewerBinding
    extends MediaPagerBinding {

    /**
     * Gives the three child views fixed slots 1 to 3; slot 0 holds the container.
     */
    public static final SparseIntArray indexByViewId;
    static {
        indexByViewId = new SparseIntArray();
        indexByViewId.put(R.id.sulvMedia, 1);
        indexByViewId.put(R.id.modMediaPager, 2);
        indexByViewId.put(R.id.modMediaTabLayout, 3);
    }

    public long dirtyFlags = -1L;

    public MediaViewerBinding(
        final DataBindingComponent component,
        final View view
    ) {
        this(
            component,
            view,
            ViewDataBinding.mapBindings(
                component,
                view,
                4,
                null,
                indexByViewId
            )
        );
    }

    private MediaViewerBinding(
        final DataBindingComponent component,
        final View view,
        final Object[] bindings
    ) {
        // The 0 tells the superclass that no fields are observed, which matches onFieldChange
        // returning false.
        super(
            component,
            view,
            0,
            (ConstraintLayout) bindings[0],
            (ViewPager2) bindings[2],
            (TabLayout) bindings[3],
            (SocietyUpLottieView) bindings[1]
        );
        this.container.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void setModel(final MediaViewModel model) {
    }

    @Override
    public void executeBindings() {
        // With nothing to bind, a pass only clears the flags, so hasPendingBindings reports false
        // afterwards.
        synchronized(this) { this.dirtyFlags = 0; }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) { if (this.dirtyFlags != 0) return true; return false; }
    }

    public void invalidateAll() {
        // Any nonzero value marks the binding pending; 2 is the only bit this class sets.
        synchronized(this) { this.dirtyFlags = 2; }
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
        if (9 == variableId) {
            final MediaViewModel model = (MediaViewModel) value;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

}
