package app.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.intent.ViewBindings;
import io.society.R;

/** Links in bound text ask before they leave the app; confirming opens the link outside. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class ExternalLinkSpanTest {

    @Test
    public void linkOpensOnlyAfterConfirmation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        ViewBindings.setLinkifiedText(text, "read https://example.org/page first");

        Spanned spanned = (Spanned) text.getText();
        ExternalLinkSpan[] spans = spanned.getSpans(0, spanned.length(), ExternalLinkSpan.class);
        assertEquals(1, spans.length);
        assertEquals("https://example.org/page", spans[0].getURL());

        spans[0].onClick(text);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        dialog.findViewById(R.id.dialogBtnConfirm).performClick();
        ShadowLooper.idleMainLooper();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/page", opened.getDataString());
    }
}
