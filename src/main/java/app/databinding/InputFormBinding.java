/*
 * Abstract base for a billing input form binding: it keeps the form's root, submit button, icon,
 * text field and its TextInputLayout as final references handed in by the subclass constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import billing.BillingScreen;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public abstract class InputFormBinding extends ViewDataBinding {
  /**
   * The BillingScreen view model field, typed to match the abstract setViewModel below; this class
   * never writes it.
   */
  public BillingScreen formViewModel;
  public final ConstraintLayout formRoot;
  public final Button submitButton;
  public final ImageView iconImage;
  public final TextInputEditText inputField;
  public final TextInputLayout inputLayout;
  public InputFormBinding(Object component, View root, int index,
      final ConstraintLayout formRoot, final Button submitButton, final ImageView iconImage,
      final TextInputEditText inputField, final TextInputLayout inputLayout) {
    super(component, root, index);
        this.formRoot = formRoot;
        this.submitButton = submitButton;
        this.iconImage = iconImage;
        this.inputField = inputField;
        this.inputLayout = inputLayout;
  }
  public abstract void setViewModel(BillingScreen viewModel);

}
