package signet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.interactors2.SecureQrFileInteractor;
import app.message2.Message;
import app.settings.SecureQRFile;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.Screens;
import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;
import io.society.ui.qr.QrViewMode;
import io.society.ui.qr.SignetCustomizerActivity;

import java.io.ByteArrayOutputStream;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Customising my signet: the clear-background dialog explains itself, and its yes clears the saved custom signet. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class SignetCustomizerTest {

    private static final String SAVED = "io.society.miviVia.android.core.contracts.QrCreatorContract_QR_FILE_KEY";

    @Test
    public void theClearBackgroundDialogShowsItsTextAndClears() throws Exception {
        Intent edit = customizer();
        // The signet the user customised and saved before (SaveTempQrCoroutine's file).
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        SecureQrFileInteractor files = new SecureQrFileInteractor();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) ->
                files.setSecureQRData(SAVED, new SecureQRFile(1, new Message(picture.toByteArray())), done));

        FragmentActivity screen = Robolectric.buildActivity(SignetCustomizerActivity.class, edit).setup().get();
        Screens.idleUntil(() -> screen.findViewById(R.id.btnClearBackground).isShown());
        screen.findViewById(R.id.btnClearBackground).performClick();
        Fragment customizer = screen.getSupportFragmentManager().findFragmentByTag("QR_FRAG_TAG");
        InformationDialog dialog = Screens.informationDialog(customizer.getChildFragmentManager(), "clear-signet-tag");

        assertEquals(screen.getString(R.string.clear_background),
                ((TextView) dialog.requireDialog().findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(dialog.requireDialog().findViewById(R.id.tvSubTitle).isShown());
        dialog.requireDialog().findViewById(R.id.btnPositive).performClick();
        Screens.idleUntil(() -> !files.hasSecureFile(SAVED));

        assertFalse(files.hasSecureFile(SAVED));
    }

    /** The customizer turned (recreated): it opens again with its one restored customizer. */
    @Test
    public void theCustomizerOpensAgainWhenRecreated() throws Exception {
        Intent edit = customizer();
        FragmentActivity screen = Robolectric.buildActivity(SignetCustomizerActivity.class, edit).setup().recreate().get();

        Screens.idleUntil(() -> screen.findViewById(R.id.btnAddBackground).isShown());
        assertEquals(1, screen.getSupportFragmentManager().getFragments().size());
    }

    /** Add background, Select image, a picked clear 3:2 picture cropped: the temp signet is drawn over the cropped
     * square (the cropper's JPEG, black where the picture was clear), so its margin is grey, not white. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked picture is decoded and cropped
    public void theTempSignetIsDrawnOverTheCroppedPicture() throws Exception {
        Intent edit = customizer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
        IntentFilter images = new IntentFilter(Intent.ACTION_GET_CONTENT);
        images.addDataType("image/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery); // a gallery app to pick from
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, images);
        FragmentActivity screen = Robolectric.buildActivity(SignetCustomizerActivity.class, edit).setup().get();
        screen.findViewById(R.id.btnAddBackground).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // select image
        Screens.pickAndCrop(screen);
        String temp = SAVED.replace("QR_FILE", "TEMP_QR_FILE");
        SecureQrFileInteractor files = new SecureQrFileInteractor();
        Screens.idleUntil(() -> files.hasSecureFile(temp));

        SecureQRFile signet = (SecureQRFile) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> files.getSecureQrFile(temp, done));
        byte[] jpeg = signet.getImageBytes();
        int corner = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getPixel(2, 2);
        assertTrue("white margin, drawn over the uncropped picture: " + Integer.toHexString(corner), Color.red(corner) < 200);
    }

    /** The customizer as the profile opens it, for the logged-in user. */
    private static Intent customizer() {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
        return new Intent(RuntimeEnvironment.getApplication(), SignetCustomizerActivity.class)
                .putExtra("SCREEN_STATE_TYPE", QrViewMode.FULL);
    }
}
