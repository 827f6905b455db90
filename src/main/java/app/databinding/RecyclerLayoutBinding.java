/*
 * Abstract binding for a list layout that keeps the recycler view, the empty-state root layout and
 * a Lottie animation as final fields, set once by the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

import io.society.views.CustomRecyclerView;

public abstract class RecyclerLayoutBinding extends ViewDataBinding {
    public final LottieAnimationView notificationsLoading;
    public final CustomRecyclerView notificationListRecycler;
    public final ConstraintLayout notificationsEmptyRoot;

    /**
     * The emptyAnimation argument is stored as notificationsLoading and rootLayout as
     * notificationsEmptyRoot, so callers must pass views in this parameter order.
     */
    public RecyclerLayoutBinding(Object bindingComponent, View root, int localFieldCount, ImageView emptyIcon, CustomRecyclerView recyclerView, ConstraintLayout rootLayout, LottieAnimationView emptyAnimation, TextView emptyMessage, TextView emptyTitle) {
        super(bindingComponent, root, localFieldCount);
        this.notificationListRecycler = recyclerView;
        this.notificationsEmptyRoot = rootLayout;
        this.notificationsLoading = emptyAnimation;
    }
}
