package signet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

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

/** Customising my signet: the clear-background dialog explains itself, and its yes clears the saved custom signet. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class SignetCustomizerTest {

    private static final String SAVED = "io.society.miviVia.android.core.contracts.QrCreatorContract_QR_FILE_KEY";

    @Test
    public void theClearBackgroundDialogShowsItsTextAndClears() throws Exception {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
        // The signet the user customised and saved before (SaveTempQrCoroutine's file).
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        SecureQrFileInteractor files = new SecureQrFileInteractor();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) ->
                files.setSecureQRData(SAVED, new SecureQRFile(1, new Message(picture.toByteArray())), done));

        Intent edit = new Intent(RuntimeEnvironment.getApplication(), SignetCustomizerActivity.class)
                .putExtra("SCREEN_STATE_TYPE", QrViewMode.FULL);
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
}
