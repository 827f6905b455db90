package io.society.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import app.intent.SharedPrefs;
import app.keystore.HackTimeUnit;
import app.keystore.SecurityManager;
import app.listener.MandatoryUpdateReceiver;
import app.wire.OSAdapter;
import dialogs.RatingsDialog;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.miviVia.android.sdk.ui.UnableToRunMiviViaApplicationActivity;
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;
import io.society.miviVia.android.sdk.ui.mandatory.update.MandatoryUpdateActivity;
import io.society.ui.common.views.SingleActivity;
import io.society.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main screen as the system brings it back or opens it again later, and what it prompts or guards. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class MainActivityTest {

    private static final String PASSWORD = "Correct-Horse-7-battery";

    @Test
    public void aMainScreenRestoredWithNobodyLoggedInEndsAndTheSplashRoutesToLogin() {
        OSAdapter engine = OSAdapter.getInstance();
        engine.login(PASSWORD);
        SecurityManager.getInstance().shutdown(); // the process was killed in the background
        engine.loggedIn = false;

        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).create().start();
        assertTrue(restored.get().isFinishing()); // the system resumes no finished activity
        Intent next = shadowOf(restored.get()).getNextStartedActivity();
        while (next != null && !SplashActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(restored.get()).getNextStartedActivity(); // the subscribe prompt's billing screen first
        }
        assertNotNull(next);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        Intent login = awaitNextActivity(splash);
        assertNotNull(login);
        assertEquals(SingleActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void theRatingPromptOpensAgainAYearOn() {
        SharedPrefs prefs = loggedInPrefs();
        long overAYearAgo = System.currentTimeMillis() - Duration.ofDays(366).toMillis();
        prefs.put(prefs.context.getString(R.string.initial_time_shown_ratings_dialog_key), overAYearAgo, true);
        prefs.put(prefs.context.getString(R.string.shown_ratings_dialog_key), 3, true); // shown three times then
        prefs.put(prefs.context.getString(R.string.show_ratings_key), 100L, true); // the hundredth opening

        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(prompt), prompt instanceof RatingsDialog && prompt.isShowing());
    }

    @Test
    public void theRatingPromptsRateButtonOpensTheStoreAndThePromptIsNotShownAgain() {
        SharedPrefs prefs = loggedInPrefs();
        prefs.put(prefs.context.getString(R.string.show_ratings_key), 100L, true); // the hundredth opening
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RatingsDialog prompt = (RatingsDialog) ShadowDialog.getLatestDialog();

        ((ViewGroup) prompt.ratingBar.getParent()).getChildAt(2).performClick(); // rate
        assertFalse(prompt.isShowing());
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        prefs.put(prefs.context.getString(R.string.show_ratings_key), 200L, true); // a later due opening
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog() == prompt);
    }

    @Test
    public void theRatingPromptsCancelClosesItAndOpensNothing() {
        SharedPrefs prefs = loggedInPrefs();
        prefs.put(prefs.context.getString(R.string.show_ratings_key), 100L, true); // the hundredth opening
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RatingsDialog prompt = (RatingsDialog) ShadowDialog.getLatestDialog();

        ((ViewGroup) prompt.ratingBar.getParent()).getChildAt(3).performClick(); // cancel
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theSubscribePromptsActionOpensTheSubscriptionScreen() {
        SharedPrefs prefs = loggedInPrefs();
        prefs.put(prefs.context.getString(R.string.show_subscribe_key), 0L, true); // the second opening unsubscribed
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View subscribe = main.findViewById(com.google.android.material.R.id.snackbar_action);
        assertTrue(subscribe.isShown());
        subscribe.performClick();
        Intent billing = shadowOf(main).getNextStartedActivity();
        assertEquals(BillingActivity2.class.getName(), billing.getComponent().getClassName());
    }

    /** The ADB guard: no screen of the app runs while ADB is on; turned off, the app starts again. */
    @Test
    public void withADBOnTheAppDoesNotRunAndStartsAgainOnceItIsOff() {
        loggedInPrefs();
        android.content.ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Global.putInt(settings, Settings.Global.ADB_ENABLED, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent warning = nextStarted(main, UnableToRunMiviViaApplicationActivity.class);
        ActivityController<UnableToRunMiviViaApplicationActivity> screen =
                Robolectric.buildActivity(UnableToRunMiviViaApplicationActivity.class, warning).setup();
        assertFalse(screen.get().isFinishing());

        Settings.Global.putInt(settings, Settings.Global.ADB_ENABLED, 0); // in the developer settings
        screen.pause().resume();
        assertTrue(screen.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(nextStarted(screen.get(), SplashActivity.class));
    }

    /** The update-required broadcast (the engine's platform adapter sends it) opens the mandatory update screen. */
    @Test
    public void anUpdateRequiredOpensTheMandatoryUpdateScreen() {
        loggedInPrefs();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new MandatoryUpdateReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("io.society.OpenSocietyReceiver_MANDATORY_UDPATE_REQUIRED_ACTION"));

        Intent update = nextStarted(main, MandatoryUpdateActivity.class);
        assertNotNull(update);
        assertFalse(OSAdapter.getInstance().isLoggedIn());
        MandatoryUpdateActivity screen = Robolectric.buildActivity(MandatoryUpdateActivity.class, update).setup().get();
        assertTrue(screen.findViewById(R.id.btnMandatoryUpdate).isShown());
    }

    /** The main screen is recreated (the phone turned), then the app is opened again: its start screen switches the
     * main screen to the area it opens with, whose title the toolbar shows. */
    @Test
    public void aRecreatedMainScreenSwitchesToTheAreaTheAppOpensWith() {
        loggedInPrefs();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().recreate();
        Intent open = awaitNextActivity(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        main.newIntent(open);
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = main.get().findViewById(R.id.tvToolbarTitle);
        assertEquals(main.get().getString(R.string.profile_title), title.getText().toString());
    }

    /**
     * A logged-in user who has not turned the rating prompt off, with no subscribe prompt at the next
     * opening (the app's preferences outlast a test: SocietyApplication keeps them).
     */
    private static SharedPrefs loggedInPrefs() {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            assertTrue(engine.login(PASSWORD) != HackTimeUnit.fail);
        }
        SharedPrefs prefs = ((SocietyApplication) RuntimeEnvironment.getApplication()).getSharedPrefs();
        prefs.put(prefs.context.getString(R.string.show_subscribe_key), 2L, true);
        prefs.put(prefs.context.getString(R.string.show_ratings_never_again_key), false, true);
        return prefs;
    }

    /** The next activity started of this class, passing over others (the service's, the prompts'). */
    private static Intent nextStarted(Activity from, Class<? extends Activity> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && !screen.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    /** Background work (the splash's logo load, the vault check) ends on the main looper. */
    private static Intent awaitNextActivity(Activity activity) {
        long end = System.currentTimeMillis() + 20_000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
