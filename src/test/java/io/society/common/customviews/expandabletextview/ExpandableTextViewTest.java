package io.society.common.customviews.expandabletextview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A toggle expands the collapsed text and the next one collapses it; none starts while one runs. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ExpandableTextViewTest {

    @Test
    public void toggleExpandsThenCollapses() {
        FrameLayout parent = new FrameLayout(ApplicationProvider.getApplicationContext());
        ExpandableTextView view = new ExpandableTextView(parent.getContext(), null);
        view.setMaxLines(2);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setText(TextUtils.join(" ", java.util.Collections.nCopies(400, "word")));
        parent.addView(view, new FrameLayout.LayoutParams(200, FrameLayout.LayoutParams.WRAP_CONTENT));
        for (int pass = 0; pass < 2; pass++) { // the second pass reads the first one's layout
            parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), 0);
            parent.layout(0, 0, 200, parent.getMeasuredHeight());
        }

        assertTrue(view.toggle());
        assertFalse("a second toggle waits for the running animation", view.toggle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.expanded);

        assertTrue(view.toggle());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(view.expanded);
    }
}
