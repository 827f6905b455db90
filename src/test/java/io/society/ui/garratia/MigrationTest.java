package io.society.ui.garratia;

import static io.society.Screens.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.databinding.GarraTiaBinding;
import app.databinding.LoginBinding;
import app.dispatch.Message;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.keystore.SecurityManager;
import app.salutation.SalutationClient;
import app.util2.AppUtils;
import app.video.events.EventTaskRunnable;
import app.wire.OSAdapter;
import app.wire.TestPeer;
import garratia.GarraTiaArchive;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.ui.MainActivity;
import io.society.ui.common.views.SingleActivity;
import io.society.ui.garratia.views.GarraTiaFragment;
import io.society.ui.login.views.LoginFragment;
import io.society.ui.splash.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A migration imported on a fresh install: after the login its identity and its connections are there. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class MigrationTest {

    private static final String PASSWORD = "Correct-Horse-7-battery";

    private static Intent next(Activity screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    private static Fragment shown(SingleActivity start) {
        return start.getSupportFragmentManager().findFragmentById(R.id.navHostFragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void anImportedMigrationsConnectionsAreThereAfterLogin() throws Exception {
        // The old install: an account with a connection, exported as the export worker writes it.
        OSAdapter engine = OSAdapter.getInstance();
        engine.login(PASSWORD);
        TestPeer friend = new TestPeer();
        Message reply = new Message(Message.Command.requestRelationshipReply);
        reply.endpoint = friend.node;
        new EventTaskRunnable(new SalutationClient(friend.node.identity, false, null),
                friend.line(reply, EndpointManager.getSelfId())).run();
        EndpointID me = EndpointManager.getSelfId();
        File zip = new File(GarraTiaFragment.getZipFilePath());
        zip.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(zip)) {
            GarraTiaArchive.exportFiles(RuntimeEnvironment.getApplication(), out);
        }

        // The fresh install: no vault, nobody logged in, the engine's own endpoint made at its start.
        SecurityManager.getInstance().shutdown();
        engine.loggedIn = false;
        AppUtils.deleteRecursively(new File(OSAdapter.getDataDirectory(), "security"));
        AppUtils.deleteRecursively(EndpointManager.endpointDir);
        EndpointManager.load();

        SingleActivity start = Robolectric.buildActivity(SingleActivity.class).setup().get();
        idleUntil(() -> shown(start) instanceof GarraTiaFragment);
        ((GarraTiaBinding) ((GarraTiaFragment) shown(start)).binding).confirmButton.performClick();
        Intent pick = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(start).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(zip)));

        // The import done, the main screen opens; nobody is logged in there, so it goes back to the
        // splash, which opens the login screen.
        Intent main = next(start);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Intent splash = next(Robolectric.buildActivity(MainActivity.class, main).create().start().get());
        Intent login = next(Robolectric.buildActivity(SplashActivity.class, splash).setup().get());
        SingleActivity again = Robolectric.buildActivity(SingleActivity.class, login).setup().get();
        idleUntil(() -> shown(again) instanceof LoginFragment);
        LoginBinding form = (LoginBinding) ((LoginFragment) shown(again)).binding;
        form.passwordInput.setText(PASSWORD);
        form.loginButton.performClick();
        Intent[] loggedIn = new Intent[1];
        idleUntil(() -> (loggedIn[0] = shadowOf(again).getNextStartedActivity()) != null);

        assertNotNull(loggedIn[0]);
        assertEquals(MainActivity.class.getName(), loggedIn[0].getComponent().getClassName());
        assertEquals(me, EndpointManager.getSelfId());
        assertTrue(EndpointManager.getMembers(friend.node.getFederationId()).contains(friend.node.getEndpointId()));
    }
}
