package app.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.Signet;
import app.wire.TestEngine;
import io.society.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a connection by scanning its signet QR: a new person's signet asks whether to request a
 * relationship; the user's own signet is answered with "that is you".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScanFragmentTest {

    private FragmentActivity activity;
    private ScanFragment scanner;

    @Before
    public void openScanner() throws Exception {
        TestEngine.loggedIn();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        scanner = new ScanFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, scanner).commitNow();
    }

    private void scan(Signet signet) {
        scanner.handleResult(new Result(signet.toJson().toString(), null, null, BarcodeFormat.QR_CODE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNewPersonsSignetAsksToRequestARelationship() {
        Signet other = EndpointManager.getSelf().identity.copySignet();
        other.federationId = new FederationID();
        other.endpointId = new EndpointID();

        scan(other);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getResources().getQuantityString(R.plurals.request_relationship_message, 1, 1),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theUsersOwnSignetIsThatIsYou() {
        scan(EndpointManager.getSelf().identity);

        assertEquals(activity.getString(R.string.that_is_you), ShadowToast.getTextOfLatestToast());
    }
}
