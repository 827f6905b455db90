package app.ui.dialog3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import io.society.R;
import kotlin.Unit;

/** The warning dialog shows its message and icon; its confirm button closes it and then runs the action. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class StarAlertDialogTest {

    @Test
    public void confirmDismissesTheDialogAndRunsItsAction() {
        AtomicInteger confirmed = new AtomicInteger();
        StarAlertDialog alert = new WarningDialog(ApplicationProvider.getApplicationContext());
        alert.setMessageText("Wipe everything?");
        alert.setConfirmButton(R.string.ok, null, () -> { confirmed.incrementAndGet(); return Unit.INSTANCE; });
        alert.show();

        assertEquals(View.VISIBLE, alert.getIconImage().getVisibility());
        assertEquals(View.GONE, alert.getCustomView().getVisibility());
        assertEquals("Wipe everything?", alert.getMessageView().getText().toString());
        assertTrue(alert.getDialog().isShowing());

        alert.getConfirmButton().performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(alert.getDialog().isShowing());
        assertEquals(1, confirmed.get());
    }
}
