/*
 * Binds the notification list layout: it finds the recycler, loading animation and empty-state
 * views, hands them to RecyclerLayoutBinding, and keeps only a dirty-flag word because nothing
 * here is observed or written to the views. The constructor maps the views, registers this binding
 * as the root's tag and calls invalidateAll, which schedules a rebind. executeBindings then just
 * clears the flags, so hasPendingBindings reports true only between those two calls.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import io.society.R;
import io.society.ui.notifications.viewmodels.NotificationListViewModel;
import io.society.views.CustomRecyclerView;

public class NotificationListBinding extends RecyclerLayoutBinding {
    /**
     * Maps view ids to slots in the array that mapBindings returns. Slot 0 is the root layout,
     * which has no entry here and is matched by its tag instead.
     */
    public static final SparseIntArray viewIdIndexMap = new SparseIntArray();
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with the single bit
     * 2.
     */
    public long dirtyFlags = -1L;

    static {
        viewIdIndexMap.put(R.id.notificationListRecycler, 1);
        viewIdIndexMap.put(R.id.notificationsLoading, 2);
        viewIdIndexMap.put(R.id.notificationsEmptyRoot, 3);
        viewIdIndexMap.put(R.id.ivNotificationListEmpty, 4);
        viewIdIndexMap.put(R.id.tvNotificationListEmpty, 5);
        viewIdIndexMap.put(R.id.tvNotificationEmptySub, 6);
    }

    public NotificationListBinding(DataBindingComponent dataBindingComponent, View view) {
        // Seven slots cover the root and the six mapped views.
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 7, null, viewIdIndexMap));
    }

    // Takes the views mapped once by mapBindings
    private NotificationListBinding(DataBindingComponent dataBindingComponent, View view, Object[] boundViews) {
        super(dataBindingComponent, view, 0,
                (ImageView) boundViews[4],
                (CustomRecyclerView) boundViews[1],
                (ConstraintLayout) boundViews[3],
                (LottieAnimationView) boundViews[2],
                (TextView) boundViews[6],
                (TextView) boundViews[5]
        );
        ((ConstraintLayout) boundViews[0]).setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean onFieldChange(int n, Object object, int n2) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean handled = true;
        // Only variable id 36 is reported as handled; any other id returns false.
        if (36 == variableId) {
            NotificationListViewModel viewModel = (NotificationListViewModel)variable;
        } else {
            handled = false;
        }

        return handled;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 2L;
        }

        this.requestRebind();
    }
}
