/*
 * Abstract base for the report form layout. It stores the form's input, choice and action views
 * from the constructor and keeps the report view model in postItem, which a subclass assigns
 * through setPostItem. The two accessors return existing fields under other names, so callers
 * written against those names reach the same views.
 */
package app.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.society.ui.communities.post.viewmodels.items.PostReportViewModel;

public abstract class PostCreationBinding extends ViewDataBinding {
    public final AutoCompleteTextView reasonDropdown;

    public final Button submitButton;

    public final CheckBox anonymousCheck;

    public final ConstraintLayout formLayout;

    public final TextInputEditText detailsInput;

    public final TextInputLayout detailsLayout;

    public final TextInputLayout reasonLayout;

    public final View userAgreementBorder;

    public PostReportViewModel postItem;

    /**
     * Fields are filled by argument position among same-typed views. The first TextInputLayout
     * becomes detailsLayout and the second becomes reasonLayout, so swapping them at the call site
     * swaps which layout each name and accessor refers to.
     */
    public PostCreationBinding(Object obj, View view, int i, AutoCompleteTextView autoCompleteTextView, Button button, CheckBox checkBox, ImageView imageView, ConstraintLayout constraintLayout, LinearLayout linearLayout, TextInputEditText textInputEditText, TextInputLayout textInputLayout, TextInputLayout textInputLayout2, TextView textView, TextView textView2, View view2, View view3) {
        super(obj, view, i);
        this.reasonDropdown = autoCompleteTextView;
        this.submitButton = button;
        this.anonymousCheck = checkBox;
        this.formLayout = constraintLayout;
        this.detailsInput = textInputEditText;
        this.detailsLayout = textInputLayout;
        this.reasonLayout = textInputLayout2;
        // userAgreementBorder takes the first of the two trailing View arguments.
        this.userAgreementBorder = view2;
    }

    /** The terms (user agreement) border, as the reply report screen names it. */
    public View getTermsLayout() {
        return userAgreementBorder;
    }

    /** The details field's layout, as the reply report screen names it. */
    public TextInputLayout getMoreDetailsLayout() {
        return detailsLayout;
    }

    public abstract void setPostItem(PostReportViewModel postReportViewModel);
}
