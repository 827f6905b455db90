package app.ui.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;



import app.endpoint.EndpointManager;
import app.keystore.HackTimeUnit;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.Screens;
import io.society.SocietyApplication;
import io.society.ui.MainActivity;
import io.society.ui.image.EndpointImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user's own profile, as the main screen's bar opens it: the name edited there and a new picture
 * (picked, then cropped), which a tap shows full screen. The picked picture is decoded, which needs the
 * native graphics.
 */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    @Before
    public void anAccountNamedAnn() {
        assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
        EndpointManager.updateSelf("Ann", null, null, null, null, null); // the name the onboarding gave
    }

    /** The main screen (as the login opens it) with the bar's profile item pressed. */
    private static MainActivity profile() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("io.society.activities.MainActivity_Open_with_view", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        idle();
        main.findViewById(R.id.profile).performClick();
        idle();
        return main;
    }

    @Test
    public void theNameEditedOnTheProfileIsKept() {
        MainActivity main = profile();
        EditText name = main.findViewById(R.id.etEndpointName);
        assertEquals("Ann", name.getText().toString());
        name.setText("Ann Lee");
        main.findViewById(R.id.swEdit).performClick(); // leaves editing: the changes are saved
        idle();
        assertEquals("Ann Lee", EndpointManager.getSelf().getLabel());

        assertEquals("Ann Lee", ((EditText) profile().findViewById(R.id.etEndpointName)).getText().toString());
    }

    @Test
    public void aPictureChosenOnTheProfileIsKeptAndATapShowsItFullScreen() throws Exception {
        MainActivity main = profile();
        main.findViewById(R.id.fabProfileCameraIcon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // select image
        Screens.pickAndCrop(main);
        long end = System.currentTimeMillis() + 20_000;
        while (EndpointManager.getSelf().secondaryLocation == null && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue(EndpointManager.getSelf().secondaryLocation.getBodyBytes().length > 0);
        assertTrue(((CheckBox) main.findViewById(R.id.swEdit)).isChecked());

        main.findViewById(R.id.ivProfileImage).performClick();
        Intent full = shadowOf(main).getNextStartedActivity();
        while (!full.getComponent().getClassName().equals(EndpointImageActivity.class.getName())) {
            full = shadowOf(main).getNextStartedActivity(); // the picker and the cropper, handled above
        }
        EndpointImageActivity shown = Robolectric.buildActivity(EndpointImageActivity.class, full).setup().get();
        Bitmap image = ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.endpointImage)).getDrawable()).getBitmap();
        assertEquals(image.getWidth(), image.getHeight()); // the square crop
    }

    private static void idle() {
        Screens.idleFor(500);
    }
}
