package io.society.miviVia.android.sdk.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.society.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The information dialog shows the texts its factory puts in the arguments, and a link button only with a url. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class InformationDialogTest {

    private static View show(InformationDialog dialog) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        dialog.show(activity.getSupportFragmentManager(), "information");
        ShadowLooper.idleMainLooper();
        return dialog.requireView();
    }

    @Test
    public void factoryArgumentsBecomeTheShownTextsAndTheUrlButton() {
        View plain = show(InformationDialog.Factory.newInstance(InformationDialog.FACTORY,
                "Title", "<b>Body</b>", "example.org", "Yes", null, false, 4));
        assertEquals("Title", ((TextView) plain.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("<b>Body</b>", ((TextView) plain.findViewById(R.id.tvSubTitle)).getText().toString());
        assertEquals("Yes", ((TextView) plain.findViewById(R.id.btnPositive)).getText().toString());
        assertEquals(View.GONE, plain.findViewById(R.id.btnUrl).getVisibility());

        View html = show(InformationDialog.Factory.newInstance(InformationDialog.FACTORY,
                null, "<b>Body</b>", "example.org", null, null, false, 0x20));
        assertEquals(plain.getContext().getString(R.string.information),
                ((TextView) html.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Body", ((TextView) html.findViewById(R.id.tvSubTitle)).getText().toString());
        assertEquals(View.VISIBLE, html.findViewById(R.id.btnUrl).getVisibility());
    }
}
