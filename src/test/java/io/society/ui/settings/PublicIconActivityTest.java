package io.society.ui.settings;

import static io.society.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import app.endpoint.EndpointManager;
import app.icons.PublicIcon;
import app.icons.PublicIconAdapter;
import app.keystore.HackTimeUnit;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The public icon screen shows the icons in a grid; an icon picked and confirmed becomes this user's public icon. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class PublicIconActivityTest {

    @Test
    public void theIconsShowAndAPickIsKept() {
        assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        PublicIconActivity screen = Robolectric.buildActivity(PublicIconActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.listPublicIcons);
        long end = System.currentTimeMillis() + 10_000;
        while (list.getChildCount() == 0 && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(list.getChildCount() > 1);

        RecyclerView.ViewHolder third = list.findViewHolderForAdapterPosition(2);
        long picked = ((PublicIcon) ((PublicIconAdapter) list.getAdapter()).getCurrentItems().get(2)).iconNumber;
        third.itemView.performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialogBtnConfirm).performClick();
        end = System.currentTimeMillis() + 10_000;
        while (EndpointManager.self.maxAge == -1 && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals(picked, EndpointManager.self.maxAge);
    }
}
