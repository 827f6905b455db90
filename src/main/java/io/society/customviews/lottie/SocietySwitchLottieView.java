/*
 * Lottie animation used as a two-state switch that implements Checkable. Each state change sets
 * the checked flag and turns clicks off. It then either plays the animation in the needed
 * direction or jumps straight to the resting frame. startsChecked, read once from XML, flips which
 * end of the animation stands for checked. A check-change listener is attached as the click
 * listener.
 */
package io.society.customviews.lottie;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Checkable;

import ui.signet.AttributeIds;

import kotlin.Unit;

import com.airbnb.lottie.LottieAnimationView;

import app.ui.MultiActionClickListener;

import kotlin.jvm.functions.Function2;

import app.ui.lottie.SwitchLottieTask;

import app.listener2.AppHelpersKt;

public final class SocietySwitchLottieView extends LottieAnimationView implements Checkable {

    public static final int DEFAULT_FLAG = 0;

    public boolean checked;
    public boolean startsChecked;

    public static void completeCheck(SocietySwitchLottieView view) {
        finishCheckAnimation(view);
    }

    public static void completeUncheck(SocietySwitchLottieView view) {
        finishUncheckAnimation(view);
    }

    /**
     * Resting frame for checked is 1.0 normally and 0.0 when startsChecked is set; clicks are
     * turned back on here.
     */
    private static final void finishCheckAnimation(SocietySwitchLottieView view) {
        view.setProgress(view.startsChecked ? 0.0F : 1.0F);
        view.setClickable(true);
    }

    private static final void finishUncheckAnimation(SocietySwitchLottieView view) {
        view.setProgress(view.startsChecked ? 1.0F : 0.0F);
        view.setClickable(true);
    }

    public final boolean getMChecked() {
        return checked;
    }

    public final void animateChecked(boolean checked, boolean withAnimation) {
        this.checked = checked;
        // Clicks stay off while the state changes; the no-animation branch below and the finish
        // helpers turn them back on.
        this.setClickable(false);

        float speed;
        // Worked case: with startsChecked false, checking gives speed 2 and runs forward toward
        // 1.0. With startsChecked true it gives -2 and runs back toward 0.0.
        if (checked) {
            if (startsChecked) speed = -2.0F;
            else speed = 2.0F;
        } else {
            if (!startsChecked) speed = -2.0F;
            else speed = 2.0F;
        }

        final float progress;
        if (checked) {
            progress = startsChecked ? 0.0F : 1.0F;
        } else {
            progress = startsChecked ? 1.0F : 0.0F;
        }

        if (withAnimation) {
            this.setSpeed(speed);
            this.playAnimation();
            if (checked) {
                // The task is posted after AppHelpersKt.getAnimationDelay, with 0 for a check and
                // 1 for an uncheck.
                this.postDelayed(new SwitchLottieTask(this, 0), AppHelpersKt.getAnimationDelay(this));
            } else {
                this.postDelayed(new SwitchLottieTask(this, 1), AppHelpersKt.getAnimationDelay(this));

            }
        } else {
            this.setProgress(progress);
            this.setClickable(true);
        }
    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void setChecked(boolean isChecked) {
        // This always animates; animateChecked(x, false) changes the state without playback.
        this.animateChecked(isChecked, true);
    }

    @Override
    public void toggle() {
        this.animateChecked(!this.checked, true);
    }

    public final void setMChecked(boolean checked) {
        // Only the flag changes; the frame on screen stays as it is.
        this.checked = checked;
    }

    public final void setOnCheckChangedListener(Function2<? super SocietySwitchLottieView, ? super Boolean, Unit> listener) {
        setOnClickListener(new MultiActionClickListener(this, listener));
    }

    public SocietySwitchLottieView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet, AttributeIds.sliderAttrs, 0, 0);

        try {
            this.startsChecked = typedArray.getBoolean(0, false);
        } finally {
            typedArray.recycle();
        }

        // With startsChecked the unchecked resting frame is 1.0, so the view starts there.
        if (startsChecked) {
            setProgress(1.0f);
        }
    }
}
