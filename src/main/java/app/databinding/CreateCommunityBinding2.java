/*
 * Abstract data-binding base for a community creation screen that exposes a switch, a linear
 * progress indicator, the coordinator layout and the name and description inputs as final fields.
 * The scroll view and the two TextInputLayouts passed to the constructor get no field here. The
 * view model sits in a protected field that this class never writes, so getViewModel returns null
 * until a subclass's setViewModel fills it.
 */
package app.databinding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.society.customviews.LargeSwitch;
import io.society.ui.affiliatestudio.CreateCommunityViewModel;
import io.society.miviVia.android.sdk.customviews.MiviViaEditText;

public abstract class CreateCommunityBinding2 extends ViewDataBinding  {

    public final LargeSwitch toggleSwitch;
    public final LinearProgressIndicator progressIndicator;
    public final CoordinatorLayout coordinatorLayout;
    public final TextInputEditText nameInput;
    public final MiviViaEditText descriptionInput;
    protected CreateCommunityViewModel viewModel;

    /** Kotlin callers assign the variable through setter and read it through this getter. */
    public CreateCommunityViewModel getViewModel() {
        return viewModel;
    }

    public CreateCommunityBinding2(Object _bindingComponent, View _root, int _localFieldCount, LargeSwitch toggleSwitch, LinearProgressIndicator progressIndicator, CoordinatorLayout coordinatorLayout, NestedScrollView scrollView, TextInputEditText nameInput, MiviViaEditText descriptionInput, TextInputLayout nameInputLayout, TextInputLayout descriptionInputLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toggleSwitch = toggleSwitch;
        this.progressIndicator = progressIndicator;
        this.coordinatorLayout = coordinatorLayout;
        this.nameInput = nameInput;
        this.descriptionInput = descriptionInput;
    }

    /**
     * Subclasses implement this, and it is the only route into the protected viewModel field that
     * the shown code offers callers.
     */
    public abstract void setViewModel(CreateCommunityViewModel viewModel);
}
