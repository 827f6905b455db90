package io.society.ui.endpoint.creation.onboarding.viewmodels;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import app.keystore.SecurityManager;
import app.wire.OSAdapter;
import app.wire.TestEngine;
import app.onboarding.actions.StatsDirKt;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Onboarding's e-mail verification: the link's key and address hash pass only against what was stored when the
 * e-mail was sent (cache/stats, as sendVerificationEmail writes it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OnboardingViewModelTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Before
    public void startEngine() throws Exception {
        TestEngine.start();
    }

    private static void write(Application app, String name, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(StatsDirKt.statsFile(app, name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void verificationPassesOnlyForTheSentKeyAndAddress() throws Exception {
        OnboardingViewModel model = new OnboardingViewModel.OnboardingViewModelFactory(app).create(OnboardingViewModel.class);
        SecurityManager security = SecurityManager.Holder.INSTANCE;
        String emailHash = Base64.getEncoder().encodeToString(security.hashWithSalt("ann@example.org").getBytes(StandardCharsets.UTF_8));
        String otherHash = Base64.getEncoder().encodeToString(security.hashWithSalt("bob@example.org").getBytes(StandardCharsets.UTF_8));

        assertFalse(model.isEmailVerified("key-1", emailHash));
        write(app, "stats_id", security.hashWithSalt("key-1"));
        write(app, "analytics_id", "ann@example.org");

        assertTrue(model.isEmailVerified("key-1", emailHash));
        assertFalse(model.isEmailVerified("key-2", emailHash));
        assertFalse(model.isEmailVerified("key-1", otherHash));
        assertFalse(model.isEmailVerified(" ", emailHash));
        assertFalse(model.isEmailVerified("key-1", ""));
    }

    /** A link cut short in the mail, its address hash no longer Base64, is refused like any wrong link. */
    @Test
    public void aLinkWithABrokenAddressHashIsRefused() throws Exception {
        OnboardingViewModel model = new OnboardingViewModel.OnboardingViewModelFactory(app).create(OnboardingViewModel.class);
        write(app, "stats_id", SecurityManager.Holder.INSTANCE.hashWithSalt("key-1"));
        write(app, "analytics_id", "ann@example.org");

        assertFalse(model.handleVerificationUri("io.society://app/onboarding/emailValidation.php?code=key-1&verify=YW5uQGV4YW1wbGUub"));
    }
}
