package io.society.ui.endpoint.creation.onboarding.views;

import static io.society.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.security.cert.CertificateFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import app.databinding.OnboardingBinding;
import app.databinding.OnboardingBinding3;
import app.databinding.OnboardingBinding5;
import app.databinding.OnboardingBindingBase;
import app.databinding.OnboardingFragmentBinding;
import app.databinding.OnboardingTosBinding2;
import app.databinding.OnboardingUsernameBindingBase;
import app.databinding.DeviceDetailBinding;
import app.endpoint.EndpointManager;
import app.endpoint.NodeSettings;
import app.keystore.StoredCredential;
import app.message2.BodyPart;
import app.message2.Message;
import app.messaging.ConversationManager;
import app.transfer.MessageManager;
import app.transfer.PacketType;
import app.keystore.HackTimeUnit;
import app.keystore.SecurityManager;
import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.Screens;
import io.society.SocietyApplication;
import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;
import io.society.ui.MainActivity;
import io.society.ui.devicelist.views.AssistRecoveryDialogFragment;
import io.society.ui.devicelist.views.DeviceDetailFragment;
import io.society.ui.devicelist.views.DeviceListActivity;
import io.society.ui.splash.SplashActivity;
import app.navigation2.NavigationFragment;
import app.onboarding.actions.StatsDirKt;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new user creates an account from the app's start: address, the code from the verification mail
 * (received by a local mail server under the code's host name, build/test-hosts), password, name
 * and picture step; the main screen opens, and the password opens the vault after a restart.
 * The mail goes over the JDK's TLS, which Robolectric's Conscrypt provider breaks (its EC groups);
 * the picked picture is decoded, which needs the native graphics.
 */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountCreationTest {

    private static final String PASSWORD = "Quartz-Meadow-19-lantern";

    private Process mailServer;
    private File mailbox;
    private SSLContext previousDefault;

    /** Starts the mail server (src/test/resources/smtps_server.py) and trusts its certificate. */
    @Before
    public void startMailServer() throws Exception {
        mailbox = Files.createTempDirectory("mailbox").toFile();
        String line;
        StringBuilder said;
        // Port 465 is the machine's: another build's run of this test (builds run side by side here) may hold it
        // for a while, so the server is started again, for up to two minutes, until the port is free.
        for (int tries = 1; ; tries++) {
            mailServer = new ProcessBuilder("/usr/bin/python3", "src/test/resources/smtps_server.py",
                    "mail.sender.example", "465", mailbox.getPath()).redirectErrorStream(true).start();
            BufferedReader out = new BufferedReader(new InputStreamReader(mailServer.getInputStream()));
            said = new StringBuilder();
            while ((line = out.readLine()) != null && !line.equals("ready")) {
                said.append(line).append('\n');
            }
            if (line != null || !said.toString().contains("address already in use") || tries == 120) {
                break;
            }
            Thread.sleep(1000);
        }
        assertEquals(said.toString(), "ready", line);

        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        try (InputStream cert = new FileInputStream(new File(mailbox, "cert.pem"))) {
            trusted.setCertificateEntry("mail", CertificateFactory.getInstance("X.509").generateCertificate(cert));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(null, trust.getTrustManagers(), null);
        previousDefault = SSLContext.getDefault();
        SSLContext.setDefault(context);
    }

    @After
    public void stopMailServer() {
        if (previousDefault != null) {
            SSLContext.setDefault(previousDefault);
        }
        mailServer.destroy();
    }

    @Test
    public void aNewUserCreatesAnAccountAndLandsOnTheMainScreen() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = awaitNextActivity(splash);
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        idle();
        onboarding.findViewById(R.id.btnSignUpWithVortex).performClick();
        idle();
        OnboardingTosBinding2 tos = (OnboardingTosBinding2) shown(onboarding).binding;
        tos.tosCheckBox.performClick();
        tos.agreeButton.performClick();
        idle();
        OnboardingBinding5 email = (OnboardingBinding5) shown(onboarding).binding;
        email.emailField.setText("ann@example.org");
        email.submitButton.performClick();
        idle();

        OnboardingBinding verify = (OnboardingBinding) shown(onboarding).binding;
        assertTrue(verify.codeInput.isShown());
        verify.codeInput.setText(codeFromTheMail());
        verify.helpButton.performClick();
        idle();
        InformationDialog verified = null;
        for (Fragment f : host(onboarding).getChildFragmentManager().getFragments()) {
            if (f instanceof InformationDialog) {
                verified = (InformationDialog) f;
            }
        }
        assertNotNull(verified);
        verified.requireDialog().findViewById(R.id.btnPositive).performClick();
        idle();

        OnboardingBindingBase password = (OnboardingBindingBase) shown(onboarding).binding;
        password.passwordInput.setText(PASSWORD);
        long end = System.currentTimeMillis() + 30_000;
        while (!(shown(onboarding) instanceof OnboardingVerifyPasswordFragment) && System.currentTimeMillis() < end) {
            password.passwordButton.performClick();
            idle();
        }
        OnboardingBinding3 again = (OnboardingBinding3) shown(onboarding).binding;
        again.passwordInput.setText(PASSWORD);
        again.continueButton.performClick();
        idle();
        OnboardingUsernameBindingBase name = (OnboardingUsernameBindingBase) shown(onboarding).binding;
        name.usernameInput.setText("Ann's phone");
        name.saveButton.performClick();
        idle();
        OnboardingFragmentBinding picture = (OnboardingFragmentBinding) shown(onboarding).binding;
        picture.imageView.performClick(); // take a picture or select one: select
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Screens.pickAndCrop(onboarding);
        long end2 = System.currentTimeMillis() + 20_000;
        while (picture.viewModel.codeBytes == null && System.currentTimeMillis() < end2) {
            idle();
        }
        assertNotNull(picture.viewModel.codeBytes);
        while (shadowOf(onboarding).getNextStartedActivity() != null) {
            // the picker and the cropper, handled above
        }
        picture.button.performClick();

        Intent main = awaitNextActivity(onboarding);
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        OSAdapter engine = OSAdapter.getInstance();
        SecurityManager.getInstance().shutdown(); // the app restarted
        engine.loggedIn = false;
        assertNotEquals(HackTimeUnit.fail, engine.login(PASSWORD));
        assertTrue(EndpointManager.self.secondaryLocation.getBodyBytes().length > 0); // the picture
        assertEquals("Ann's phone", EndpointManager.self.getLabel()); // the name lists and the profile show
    }

    /**
     * The new account's phone keeps its capabilities through the onboarding's last step: the detail of the user's
     * other device (a laptop, whose recovery credential its sync put in the account's jump gate) shows the assist
     * button, which opens the assist dialog.
     */
    @Test
    public void theNewAccountAssistsTheRecoveryOfItsOtherDevice() throws Exception {
        aNewUserCreatesAnAccountAndLandsOnTheMainScreen();
        NodeSettings laptop = new NodeSettings();
        laptop.identity.federationId = EndpointManager.getMyFederationId();
        EndpointManager.putEndpoint(laptop);
        MessageManager.createMessage(ConversationManager.getOrCreateJumpGate().creator, new Message(new BodyPart(
                new StoredCredential(laptop.identity.endpointId, "MFRGGZDFMZTWQ2LK", "laptop-unlock-key"))),
                PacketType.normal, true, null);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
                .putExtra("EXTRA_FEDERATION_ID", EndpointManager.getMyFederationId().toString());
        DeviceListActivity screen = Robolectric.buildActivity(DeviceListActivity.class, open).setup().get();
        NavHostFragment devices = (NavHostFragment) screen.getSupportFragmentManager().findFragmentById(R.id.deviceListView);
        RecyclerView list = screen.findViewById(R.id.deviceListRecycler);
        Screens.idleUntil(() -> list.getChildCount() == 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> you = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(you, screen.getString(R.string.you_in_parentheses_prepend, ""),
                    View.FIND_VIEWS_WITH_TEXT);
            if (you.isEmpty()) {
                list.getChildAt(i).performClick();
            }
        }
        Screens.idleUntil(() -> devices.getChildFragmentManager().getPrimaryNavigationFragment() instanceof DeviceDetailFragment);
        DeviceDetailBinding detail = (DeviceDetailBinding)
                ((DeviceDetailFragment) devices.getChildFragmentManager().getPrimaryNavigationFragment()).binding;
        Screens.idleUntil(detail.primaryButton::isShown);
        assertTrue(detail.primaryButton.isShown());
        detail.primaryButton.performClick();
        Screens.idleUntil(() -> devices.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AssistRecoveryDialogFragment));
        assertTrue(devices.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof AssistRecoveryDialogFragment));
    }

    /** A user who left at the verify step and starts the app again is back on it, with no error shown. */
    @Test
    public void anOnboardingLeftAtTheVerifyStepResumesThereAfterARestart() throws Exception {
        OnboardingActivity first = Robolectric.buildActivity(OnboardingActivity.class,
                awaitNextActivity(Robolectric.buildActivity(SplashActivity.class).setup().get())).setup().get();
        idle();
        first.findViewById(R.id.btnSignUpWithVortex).performClick();
        idle();
        OnboardingTosBinding2 tos = (OnboardingTosBinding2) shown(first).binding;
        tos.tosCheckBox.performClick();
        tos.agreeButton.performClick();
        idle();
        OnboardingBinding5 email = (OnboardingBinding5) shown(first).binding;
        email.emailField.setText("ann@example.org");
        email.submitButton.performClick();
        codeFromTheMail();

        Intent next = awaitNextActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        OnboardingActivity again = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertTrue(String.valueOf(shown(again)), shown(again) instanceof OnboardingVerifyEmailFragment);
        for (Fragment f : host(again).getChildFragmentManager().getFragments()) {
            assertFalse(String.valueOf(f), f instanceof InformationDialog);
        }
    }

    /** The verify step opens after a restart even when the stored address came back empty (the app stopped while storing it). */
    @Test
    public void anOnboardingLeftWithAnEmptyStoredAddressResumesAtTheVerifyStep() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Files.write(StatsDirKt.statsFile(context, "stats_id").toPath(), "hashed-key".getBytes());
        Files.write(StatsDirKt.statsFile(context, "analytics_id").toPath(), new byte[0]);
        Files.write(StatsDirKt.statsFile(context, "abilities_id").toPath(), "4821".getBytes());

        Intent next = awaitNextActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        OnboardingActivity again = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertTrue(String.valueOf(shown(again)), shown(again) instanceof OnboardingVerifyEmailFragment);
    }

    /** The verification code, in bold in the mail the local server received. */
    private String codeFromTheMail() throws Exception {
        File mail = new File(mailbox, "mail1.eml");
        long end = System.currentTimeMillis() + 20_000;
        while (!mail.exists() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("no mail received", mail.exists());
        try (InputStream in = new FileInputStream(mail)) {
            MimeMessage message = new MimeMessage(null, in);
            String html = (String) ((Multipart) message.getContent()).getBodyPart(0).getContent();
            Matcher code = Pattern.compile("<b>([^<]+)</b>").matcher(html);
            assertTrue(html, code.find());
            return code.group(1);
        }
    }

    private static NavHostFragment host(OnboardingActivity activity) {
        return (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    private static NavigationFragment<?> shown(OnboardingActivity activity) {
        return (NavigationFragment<?>) host(activity).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static Intent awaitNextActivity(android.app.Activity activity) {
        long end = System.currentTimeMillis() + 30_000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
