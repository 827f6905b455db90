/*
 * Shows the Up arrow as a Lottie animation and runs a callback when that animation ends. The
 * constructor loads the default arrow, registers the view as its own animator listener, attaches a
 * DispatchingClickListener and reads a theme flag for the blue arrow. onAttachedToWindow then
 * loads the arrow that flag chooses. The Task given to setOnUpClickedListener runs from
 * onAnimationEnd, and the other animator callbacks only log when logging is on.
 */
package io.society.miviVia.android.sdk.customviews.lottie;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import logging.Logger2;

import com.airbnb.lottie.LottieAnimationView;

import app.ui.DispatchingClickListener;

import io.society.R;

import app.listener.AttributeIds;

import app.util.Strings;

import app.listener2.Task;

/**
 * A reusable widget for the Up button.
 */
public final class SocietyUpLottieView extends LottieAnimationView implements Animator.AnimatorListener {

    public boolean useBlueArrow;
    public long animationStartMillis;
    public Task upClickListener;

    public SocietyUpLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Animation
        setAnimation(R.raw.backarrow2);
        addAnimatorListener(this);
        setOnClickListener(new DispatchingClickListener(this));

        // Use the blue arrow if the view's attributes ask for it
        TypedArray a =
                context.getTheme()
                        .obtainStyledAttributes(attrs, AttributeIds.ICON_ATTRS, 0, 0);

        try {
            // Index 0 is the first attribute in AttributeIds.ICON_ATTRS, and the value is false
            // when the layout doesn't set it. The finally block recycles the TypedArray even if
            // the read throws.
            useBlueArrow = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The arrow is picked here and not in the constructor, so the attribute value, or any
        // later change to the public field, decides which arrow is shown.
        setAnimation(useBlueArrow ? R.raw.bluebackarrow : R.raw.backarrow2);
    }

    public final void setOnUpClickedListener(Task listener) {
        upClickListener = listener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "onAnimationStart");
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, Strings.format("onAnimationEnd: Delay = ", System.currentTimeMillis() - animationStartMillis));
        }
        // With no listener set, the end of the animation only logs.
        if (upClickListener != null)
            upClickListener.run();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "onAnimationCancel");
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (Logger2.getLevel() > 0) {
            Logger2.log(null, "onAnimationRepeat");
        }
    }
}
