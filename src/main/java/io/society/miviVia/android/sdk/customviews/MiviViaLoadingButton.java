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

import bh.k_2;

import io.society.R;

import app.listener.AttributeIds;

import nh.a_2;

import app.ui3.LambdaClickListener;

import z4.h_2;

/**
 * Wraps btnLoading from loading_button_layout. Its label comes from attribute index 0 of
 * LABEL_ATTRS and is applied to the button once attached.
 */
public final class MiviViaLoadingButton extends ConstraintLayout {
    public static final int defaultValue;
    public Button button;
    public String buttonText;
    
    static {
        defaultValue = 0;
    }

    public final void setLoadingClickListener(a_2<k_2> listener) {
        h_2.e(listener, "listener");
        // The listener goes on the inner button, not on this container.
        this.button.setOnClickListener(new LambdaClickListener(listener, 0));
    }

    /**
     * Keeps buttonText and the button's text in step, so the next attach re-applies the same
     * label.
     */
    public final void setMiviViaLoadingButtonText(String text) {
        h_2.e(text, "text");
        this.buttonText = text;
        this.button.setText(text);
    }

    public MiviViaLoadingButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        h_2.e(context, "context");
        Context ctx = context;
        View view = LayoutInflater.from(ctx).inflate(R.layout.loading_button_layout, this, true);
        Button loadingButton = view.findViewById(R.id.btnLoading);
        h_2.d(
                loadingButton,
                "view.btnLoading");
        this.button = loadingButton;
        ProgressBar progressBar = view.findViewById(R.id.pbLoading);
        h_2.d(
                progressBar,
                "view.pbLoading");
        ImageView stateIcon = view.findViewById(R.id.ivLoadingState);
        h_2.d(
                stateIcon,
                "view.ivLoadingState");
        TypedArray array = context.getTheme().obtainStyledAttributes(attributeSet, AttributeIds.LABEL_ATTRS, 0, 0);
        h_2.d(array, "context.theme.obtainStyl…eStarLoadingButton, 0, 0)");
        String value = array.getString(0);
        // A missing attribute becomes "" so the constructor never stores null here.
        this.buttonText = value != null ? value : "";
        array.recycle();
        // Makes the container itself clickable and focusable, separate from the inner button.
        this.setClickable(true);
        this.setFocusable(true);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean inEditMode = this.isInEditMode();
        String currentText = this.buttonText;
        if (currentText != null) {
            String label = currentText;
            // Applied on every attach. This overrides any text the inflated layout gave
            // btnLoading.
            this.setMiviViaLoadingButtonText(label);
        } else h_2.l("btnText");
    }
}
