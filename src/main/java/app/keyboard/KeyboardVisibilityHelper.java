package app.keyboard;

import android.view.ViewGroup;

import app.contracts2.KeyboardVisibilityListener;

/**
 * Watches a content view for the soft keyboard: while attached, each layout pass of the view tree
 * runs a KeyboardVisibilityListener, which tells listener (an UpdateListener) onUpdate when the
 * keyboard appears and onBatchDone when it goes away.
 */
public final class KeyboardVisibilityHelper {
    public final Object listener;
    public boolean keyboardVisible;
    public KeyboardVisibilityListener layoutListener;

    public KeyboardVisibilityHelper(Object listener) {
        this.listener = listener;
    }

    public final void attach(ViewGroup content) {
        detach(content);
        layoutListener = new KeyboardVisibilityListener(content, this);
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public final void detach(ViewGroup content) {
        if (layoutListener != null) {
            content.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            layoutListener = null;
        }
    }
}
