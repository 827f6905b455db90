package io.society.ui.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.dispatch.RelayPacket;
import app.endpoint.EndpointManager;
import app.salutation.SalutationServerHandler;
import app.scanner.ScanFragment;
import app.text.JsonObject;
import app.wire.OSAdapter;
import app.wire.TestPeer;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.Screens;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a connection by scanning its signet: after the first visit's how-to dialog the scanner
 * opens; a new person's signet is confirmed, and the salutation reaches the other phone.
 */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class AddConnectionScanTest {

    @Test
    public void aScannedSignetIsConfirmedAndTheSalutationReachesTheOtherPhone() throws Exception {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
        // The other phone's salutation server, on a loopback address of its own.
        Random random = new Random();
        InetAddress home = InetAddress.getByAddress(new byte[] {127, 25, (byte) (1 + random.nextInt(250)), (byte) (1 + random.nextInt(250))});
        try (ServerSocket phone = new ServerSocket(42421, 1, home)) {
            phone.setSoTimeout(20_000);
            TestPeer peer = new TestPeer();
            peer.node.identity.addresses.add(home);

            AddConnectionActivity add = Robolectric.buildActivity(AddConnectionActivity.class).setup().get();
            FragmentManager screens = add.getSupportFragmentManager();
            Screens.informationDialog(screens, "AddConnectionActivity_Information")
                    .requireDialog().findViewById(R.id.btnPositive).performClick();
            Screens.idleUntil(() -> screens.findFragmentByTag("SCAN") != null);
            ScanFragment scanner = (ScanFragment) screens.findFragmentByTag("SCAN");

            scanner.handleResult(new Result(peer.node.identity.toJson().toString(), null, null, BarcodeFormat.QR_CODE));
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(add.getString(R.string.sending_relationship_request), ShadowToast.getTextOfLatestToast());
            assertTrue(add.isFinishing());
            try (Socket session = phone.accept()) {
                String line = new BufferedReader(new InputStreamReader(session.getInputStream(), StandardCharsets.UTF_8)).readLine();
                RelayPacket request = RelayPacket.fromJson(new JsonObject(line));
                assertEquals(EndpointManager.getSelfId(), request.source);
                assertEquals(SalutationServerHandler.nullPeer, request.destination);
            }
        }
    }
}
