/*
 * Full-screen loading overlay inflated from view_full_screen_loading into this layout, with an
 * optional message taken from the first attribute of AttributeIds.ROOT_ATTRS. The constructor
 * stores that message, and onAttachedToWindow writes it to the tvLoading text. show and hide
 * switch both this view and the inner clFullScreenLoading between visible and gone, and turn
 * clickability on or off with them.
 */
package io.society.miviVia.android.sdk.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import io.society.R;

import app.listener.AttributeIds;

import kotlin.jvm.internal.Intrinsics;

import app.util3.ViewExtensionsKt;

public final class FullScreenLoading extends ConstraintLayout {
    public String loadingMessage;

    public FullScreenLoading(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        Context ctx = context;
        LayoutInflater.from(ctx).inflate(R.layout.view_full_screen_loading, this, true);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, AttributeIds.ROOT_ATTRS, 0, 0);
        String value;
        try {
            value = array.getString(
                    0);
            // A missing attribute becomes an empty string; setLoadingMessage treats it as blank
            // and skips it, leaving the layout's own text.
            if (value == null) value = "";

        } finally {
            // The TypedArray is recycled in finally so that it is returned even if reading it
            // throws.
            array.recycle();
        }

        this.loadingMessage = value;
        // A clickable view consumes touches, so taps do not reach the views under the overlay.
        this.setClickable(true);
    }

    public void hide() {
        ViewExtensionsKt.setGone(this);
        ((ConstraintLayout) this.findViewById(R.id.clFullScreenLoading)).setClickable(false);
        ConstraintLayout layout = (ConstraintLayout) this.findViewById(R.id.clFullScreenLoading);
        Intrinsics.checkNotNullExpressionValue(layout, "clFullScreenLoading");
        ViewExtensionsKt.setGone(layout);
    }

    public void show() {
        ViewExtensionsKt.setVisible(this);
        ((ConstraintLayout) this.findViewById(R.id.clFullScreenLoading)).setClickable(true);
        ConstraintLayout layout = (ConstraintLayout) this.findViewById(R.id.clFullScreenLoading);
        Intrinsics.checkNotNullExpressionValue(layout, "clFullScreenLoading");
        ViewExtensionsKt.setVisible(layout);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        boolean inEditMode = this.isInEditMode();
        this.setLoadingMessage(this.loadingMessage);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        boolean inEditMode = this.isInEditMode();
    }

    public final void setLoadingMessage(String loadingMessage) {
        Intrinsics.checkNotNullParameter(loadingMessage, "loadingMessage");
        // Blank strings, including whitespace-only ones, leave the current text unchanged.
        if (!kotlin.text.StringsKt.isBlank(loadingMessage)) {
            ((TextView) this.findViewById(R.id.tvLoading)).setText(loadingMessage);
            ((TextView) this.findViewById(R.id.tvLoading)).invalidate();
        }

    }
}
