/*
 * Runs on every global layout pass of a content view to track whether the soft keyboard is shown.
 * It stores that state on the owning KeyboardVisibilityHelper and tells the helper's listener only
 * when the state changes: onUpdate when the keyboard appears, onBatchDone when it goes.
 */
package app.contracts2;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import app.events.UpdateListener;
import app.keyboard.KeyboardVisibilityHelper;
import kotlin.jvm.internal.Intrinsics;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ViewGroup content;
    public final KeyboardVisibilityHelper owner;

    public KeyboardVisibilityListener(ViewGroup viewGroup, KeyboardVisibilityHelper helper) {
        this.content = viewGroup;
        this.owner = helper;
    }

    @Override
    public final void onGlobalLayout() {
        ViewGroup viewGroup = this.content;
        KeyboardVisibilityHelper helper = this.owner;
        Intrinsics.checkNotNullParameter(viewGroup, "$content");
        Intrinsics.checkNotNullParameter(helper, "this$0");
        Rect rect = new Rect();
        viewGroup.getWindowVisibleDisplayFrame(rect);
        // Example: a root height of 2000 and a visible bottom of 1600 leave 400 hidden pixels,
        // above the limit of 300, so the keyboard counts as shown.
        int height = viewGroup.getRootView().getHeight();
        // The keyboard counts as shown when it hides more than 15% of the root view
        boolean z = ((double) (height - rect.bottom)) > ((double) height) * 0.15d;
        if (helper.keyboardVisible != z) {
            // The helper's listener is read through a cast, which throws if it is not an
            // UpdateListener.
            UpdateListener updateListener = (UpdateListener) helper.listener;
            if (z) {
                updateListener.onUpdate();
            } else {
                updateListener.onBatchDone();
            }
        }
        // This is written after the comparison, so the check above always sees the previous pass's
        // state.
        helper.keyboardVisible = z;
    }
}
