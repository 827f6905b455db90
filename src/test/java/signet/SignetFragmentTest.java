package signet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.interactors2.SecureQrFileInteractor;
import app.settings.SecureQRFile;
import app.wire.TestEngine;
import io.society.AppStartRunner;
import io.society.R;
import io.society.Screens;
import io.society.SocietyApplication;
import io.society.ui.qr.SignetCustomizerActivity;

import java.io.File;
import java.nio.file.Files;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The user's signet screen: sharing hands the signet the card shows, as a picture, to the app the user picks. */
// own sandbox (AppStartRunner): FileProvider keeps the first test's cache directory for good
@RunWith(AppStartRunner.class)
@Config(application = android.app.Application.class)
public class SignetFragmentTest {

    private static final String SAVED = "io.society.miviVia.android.core.contracts.QrCreatorContract_QR_FILE_KEY";

    @Test
    public void sharingSendsTheSignetAsAPicture() throws Exception {
        assertTrue(share(signetCard()).length() > 0);
    }

    /** Edit, Add background, a picked picture, Accept: Share sends the customised signet the card now shows. */
    @Test
    @Config(application = SocietyApplication.class) // the customizer's screen needs the app
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picked picture is decoded and cropped
    public void sharingSendsTheCustomisedSignet() throws Exception {
        SignetFragment screen = signetCard();
        FragmentActivity activity = screen.requireActivity();
        screen.requireView().findViewById(R.id.btnEditSignet).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ComponentName gallery = new ComponentName("org.example.gallery", "org.example.gallery.Pick");
        IntentFilter images = new IntentFilter(Intent.ACTION_GET_CONTENT);
        images.addDataType("image/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gallery); // a gallery app to pick from
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gallery, images);
        FragmentActivity customizer = Robolectric.buildActivity(SignetCustomizerActivity.class, edit).setup().get();
        customizer.findViewById(R.id.btnAddBackground).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1); // select image
        Screens.pickAndCrop(customizer);
        SecureQrFileInteractor files = new SecureQrFileInteractor();
        Screens.idleUntil(() -> files.hasSecureFile(SAVED.replace("QR_FILE", "TEMP_QR_FILE"))); // ready to accept
        customizer.findViewById(R.id.btnAcceptQr).performClick();
        Screens.idleUntil(customizer::isFinishing);
        shadowOf(activity).receiveResult(edit, shadowOf(customizer).getResultCode(), null);
        while (shadowOf(activity).getNextStartedActivity() != null); // the picker and the cropper, handled above

        SecureQRFile stored = (SecureQRFile) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, done) -> files.getSecureQrFile(SAVED, done));
        assertArrayEquals(stored.getImageBytes(), Files.readAllBytes(share(screen).toPath()));
    }

    /** The signet card on a screen, the user logged in. */
    private static SignetFragment signetCard() throws Exception {
        TestEngine.loggedIn();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        SignetFragment screen = new SignetFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        return screen;
    }

    /** Share on the signet card: the picture the chooser's send carries. */
    private static File share(SignetFragment screen) throws InterruptedException {
        FragmentActivity activity = screen.requireActivity();
        screen.requireView().findViewById(R.id.btnShareSignet).performClick();
        Intent chooser = null;
        long end = System.currentTimeMillis() + 20_000;
        while (chooser == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(20);
        }

        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        return new File(activity.getCacheDir(), picture.getLastPathSegment());
    }
}
