/*
 * Abstract binding that holds the views of a recovery-code screen (title, hint, description, code,
 * icon and timer text) plus a view model slot; a concrete subclass decides how setViewModel moves
 * that model's data into these views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import io.society.ui.devicelist.viewmodels.AssistRecoveryCodeViewModel;

public abstract class AssistRecoveryCodeBinding extends ViewDataBinding {
    // fields
    public final TextView descriptionText;
    public final TextView codeText;
    public final TextView hintText;
    public final ImageView iconView;
    public final TextView timerText;
    public final TextView titleText;
    public AssistRecoveryCodeViewModel viewModel;

    public AssistRecoveryCodeBinding(Object bindingComponent, View root, int localFieldCount
        , TextView titleText
        , TextView hintText
        , TextView descriptionText
        , TextView codeText
        , ImageView iconView
        , ImageView hintIcon
        , Guideline layoutGuideline
        , TextView timerText
    ) {
        // Hands the binding component, root view and local field count to ViewDataBinding before
        // any view is stored.
        super(bindingComponent, root, localFieldCount);
        this.descriptionText = descriptionText;
        this.titleText = titleText;
        this.hintText = hintText;
        this.codeText = codeText;
        this.iconView = iconView;
        this.timerText = timerText;
    }

    /**
     * Implemented by the concrete binding; the viewModel field here only holds the model.
     */
    public abstract void setViewModel(AssistRecoveryCodeViewModel ViewModel);
}
