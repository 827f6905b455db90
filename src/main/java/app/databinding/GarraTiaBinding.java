/*
 * Abstract binding that exposes a message TextView, confirm and cancel Buttons, and a
 * GarraTiaViewModel field. The concrete subclass implements setViewModel() and decides how the
 * model reaches these views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.society.ui.garratia.viewmodels.GarraTiaViewModel;

public abstract class GarraTiaBinding extends ViewDataBinding {

    @NonNull
    public final Button cancelButton;
    @NonNull
    public final Button confirmButton;
    @NonNull
    public final TextView messageText;

    public GarraTiaViewModel viewModel;

    public GarraTiaBinding(Object bindingComponent, View root, int localFieldCount
            , TextView messageText, Button confirmButton, Button cancelButton) {
        super(bindingComponent, root, localFieldCount);
        this.messageText = messageText;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    /**
     * Implementations receive the model to display, and the annotation allows null.
     */
    public abstract void setViewModel(@Nullable GarraTiaViewModel PostItem);
}
