/*
 * Button with a progress bar and state icon, inflated from loading_button_layout, whose label
 * comes from the first attribute of AttributeIds.LABEL_ATTRS. The constructor stores the label,
 * and onAttachedToWindow applies it through setMiviViaLoadingButtonText. That setter also updates
 * buttonText, so a label set earlier survives reattachment. setLoadingClickListener forwards
 * clicks to a Kotlin function.
 */
package io.society.miviVia.android.sdk.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Unit;

import io.society.R;

import app.listener.AttributeIds;

import kotlin.jvm.functions.Function0;

import app.ui3.LambdaClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class MiviViaLoadingButton extends ConstraintLayout {
    public static final int defaultValue;
    /**
     * The inner btnLoading view from the inflated layout, assigned in the constructor.
     */
    public Button button;
    public String buttonText;
    
    static {
        defaultValue = 0;
    }

    public final void setLoadingClickListener(Function0<Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // Replaces any earlier listener on the inner button, not on this container.
        this.button.setOnClickListener(new LambdaClickListener(listener, 0));
    }

    public final void setMiviViaLoadingButtonText(String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.buttonText = text;
        this.button.setText(text);
    }

    public MiviViaLoadingButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        Context ctx = context;
        View view = LayoutInflater.from(ctx).inflate(R.layout.loading_button_layout, this, true);
        Button loadingButton = view.findViewById(R.id.btnLoading);
        Intrinsics.checkNotNullExpressionValue(
                loadingButton,
                "view.btnLoading");
        this.button = loadingButton;
        ProgressBar progressBar = view.findViewById(R.id.pbLoading);
        // The progress bar and icon are looked up only to check that they exist; if the layout
        // lacks either, the constructor throws a NullPointerException.
        Intrinsics.checkNotNullExpressionValue(
                progressBar,
                "view.pbLoading");
        ImageView stateIcon = view.findViewById(R.id.ivLoadingState);
        Intrinsics.checkNotNullExpressionValue(
                stateIcon,
                "view.ivLoadingState");
        TypedArray array = context.getTheme().obtainStyledAttributes(attributeSet, AttributeIds.LABEL_ATTRS, 0, 0);
        Intrinsics.checkNotNullExpressionValue(array, "context.theme.obtainStyl…eStarLoadingButton, 0, 0)");
        String value = array.getString(0);
        // An absent attribute gives an empty label rather than null.
        this.buttonText = value != null ? value : "";
        array.recycle();
        this.setClickable(true);
        this.setFocusable(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean inEditMode = this.isInEditMode();
        // Re-applies the stored label each time the view is attached, so the inner button shows
        // the latest text.
        String currentText = this.buttonText;
        if (currentText != null) {
            String label = currentText;
            this.setMiviViaLoadingButtonText(label);
        } else Intrinsics.throwUninitializedPropertyAccessException("btnText");
    }
}
