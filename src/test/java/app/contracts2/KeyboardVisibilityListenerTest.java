package app.contracts2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Rect;
import android.widget.FrameLayout;

import app.events.UpdateListener;
import app.keyboard.KeyboardVisibilityHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A layout pass tells the helper's listener once of each change: shown when the visible frame loses over 15% of the root. */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class KeyboardVisibilityListenerTest {

    @Test
    public void reportsEachChangeOfTheKeyboardOnce() {
        final int[] visibleBottom = {1000};
        FrameLayout content = new FrameLayout(RuntimeEnvironment.getApplication()) {
            @Override
            public void getWindowVisibleDisplayFrame(Rect outRect) {
                outRect.set(0, 0, 100, visibleBottom[0]);
            }
        };
        content.layout(0, 0, 100, 1000);
        List<String> events = new ArrayList<>();
        KeyboardVisibilityHelper helper = new KeyboardVisibilityHelper(new UpdateListener() {
            @Override public void onUpdate() { events.add("shown"); }
            @Override public void onBatchDone() { events.add("hidden"); }
        });
        KeyboardVisibilityListener listener = new KeyboardVisibilityListener(content, helper);

        listener.onGlobalLayout();
        visibleBottom[0] = 600;
        listener.onGlobalLayout();
        listener.onGlobalLayout();
        assertTrue(helper.keyboardVisible);
        visibleBottom[0] = 900;
        listener.onGlobalLayout();

        assertEquals(List.of("shown", "hidden"), events);
    }
}
