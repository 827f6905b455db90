/*
 * Abstract base for a screen with a search header, two recycler lists, a loading indicator and an
 * empty state. It stores the views handed to its constructor and two view models, and leaves both
 * setters to a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.society.customviews.SocietyToolbar;
import io.society.ui.normebex.viewmodels.ConnectionsViewModel;
import io.society.ui.normebex.viewmodels.NormeBexViewModel;
import io.society.views.CustomRecyclerView;

public abstract class NormeBexBinding2 extends ViewDataBinding {
    public final ImageView errorIcon;
    public final ConstraintLayout connectionsContainer;

    /**
     * The divider takes the plain View argument that follows the first ConstraintLayout.
     */
    public final View divider;

    public final TextInputEditText searchInput;

    public final CustomRecyclerView connectionsList;

    public final CustomRecyclerView normeBexList;

    public final ConstraintLayout emptyState;

    public final ConstraintLayout contentLayout;

    public final ProgressBar normeBexLoading;

    public final TextInputLayout searchBar;

    public final ConstraintLayout headerLayout;

    public final SocietyToolbar toolbar;

    /**
     * Both view models are plain mutable fields; the abstract setters below are the entry points
     * that subclasses implement to assign them.
     */
    public ConnectionsViewModel connectionsViewModel;
    public NormeBexViewModel normeBexViewModel;

    /**
     * Arguments are not in field order. The ImageView comes fourth yet becomes errorIcon, and the
     * four ConstraintLayouts become connectionsContainer, emptyState, contentLayout and
     * headerLayout in that order. The TextInputLayout after the toolbar becomes searchBar.
     */
    public NormeBexBinding2(Object obj, View view, int i, ConstraintLayout constraintLayout, View view2, TextInputEditText textInputEditText, ImageView imageView, CustomRecyclerView customRecyclerView, CustomRecyclerView customRecyclerView2, LottieAnimationView lottieAnimationView, ConstraintLayout constraintLayout2, ConstraintLayout constraintLayout3, ProgressBar progressBar2, ConstraintLayout constraintLayout4, SocietyToolbar toolbar2, TextInputLayout textInputLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        super(obj, view, i);
        this.errorIcon = imageView;
        this.connectionsContainer = constraintLayout;
        this.divider = view2;
        this.searchInput = textInputEditText;
        // The first CustomRecyclerView argument becomes connectionsList and the second becomes
        // normeBexList, so swapping them at the call site swaps the lists.
        this.connectionsList = customRecyclerView;
        this.normeBexList = customRecyclerView2;
        this.emptyState = constraintLayout2;
        this.contentLayout = constraintLayout3;
        this.normeBexLoading = progressBar2;
        this.searchBar = textInputLayout;
        this.headerLayout = constraintLayout4;
        this.toolbar = toolbar2;
    }

    public abstract void setConnectionsViewModel(ConnectionsViewModel connectionsViewModel);

    public abstract void setNormeBexViewModel(NormeBexViewModel normeBexViewModel);
}
