package app.ui.main;

import static io.society.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import java.time.Duration;

import app.ui.listeners.UserFragment;

import app.wire.OSAdapter;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.ui.MainActivity;
import io.society.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The main screen of a logged-in user: its navigation bar opens one area each. */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class MainFragmentTest {

    /** The navigation graph of the area the main screen shows. */
    private static int shownGraph(MainActivity main) {
        Fragment area = main.mainFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container_view);
        assertTrue(String.valueOf(area), area instanceof NavHostFragment);
        return ((NavHostFragment) area).getNavController().getGraph().getId();
    }

    @Test
    public void theMainScreenOpensTheAskedAreaAndTheBarSwitchesToOthers() {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("io.society.activities.MainActivity_Open_with_view", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        idle();

        // The area the start asked for (the splash opens the conversations).
        assertEquals(2, main.mainFragment.getMainContract().selectedTab);
        assertEquals(R.id.chat_list_nav_graph, shownGraph(main));

        main.findViewById(R.id.normeBex).performClick();
        idle();
        assertEquals(5, main.mainFragment.getMainContract().selectedTab);
        assertEquals(R.id.normebex_tab_nav_graph, shownGraph(main));

        main.findViewById(R.id.connections).performClick();
        idle();
        assertEquals(0, main.mainFragment.getMainContract().selectedTab);
        Fragment area = main.mainFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container_view);
        assertTrue(String.valueOf(area), area instanceof connections.ConnectionListFragment);
    }

    /** The user logged in: the main screen opens on view 1, the communities, as the login screen asks. */
    private static MainActivity openAfterLogin() {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("io.society.activities.MainActivity_Open_with_view", 1);
        return Robolectric.buildActivity(MainActivity.class, open).setup().get();
    }

    /**
     * The main looper runs out of work: nothing due within the next second. A binding that rebinds
     * for ever schedules one more frame each time, so the looper never gets there.
     */
    private static boolean settles() {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(100));
            Duration next = looper.getNextScheduledTaskTime();
            if (next.isZero() || next.toMillis() - SystemClock.uptimeMillis() > 1000) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theCommunitiesTheLoginOpensSettle() {
        MainActivity main = openAfterLogin();
        assertTrue(settles());
        assertEquals(R.id.communitites_nav_graph, shownGraph(main));
    }

    @Test
    public void theBarsProfileItemShowsTheProfile() {
        MainActivity main = openAfterLogin();
        settles();
        main.findViewById(R.id.profile).performClick();
        assertTrue(settles());
        assertEquals(100, main.mainFragment.getMainContract().selectedTab);
        Fragment area = main.mainFragment.getChildFragmentManager().findFragmentById(R.id.fragment_container_view);
        assertTrue(String.valueOf(area), area instanceof UserFragment && area.isResumed());
        assertTrue(area.getView().findViewById(R.id.ivEndpoint).isShown());

        Shadows.shadowOf(main).clickMenuItem(R.id.menuSettings); // the way to the settings
        Intent settings = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }

    /** A notification's intent (the view action, area 2) reaches the open main screen: it shows that area. */
    @Test
    public void theViewActionOpensItsAreaOnTheOpenMainScreen() {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settles();
        main.newIntent(new Intent("io.society.activities.MainActivity_Open_with_view_ACTION")
                .putExtra("io.society.activities.MainActivity_Open_with_view", 2));
        assertTrue(settles());
        assertEquals(2, main.get().mainFragment.getMainContract().selectedTab);
        assertEquals(R.id.chat_list_nav_graph, shownGraph(main.get()));
    }

    /** The main screen's add button: a new connection in the connections area, a new vault in the vault area. */
    @Test
    public void theAddButtonOpensTheAreasCreationScreen() {
        OSAdapter engine = OSAdapter.getInstance();
        if (!engine.isLoggedIn()) {
            engine.login("sunshine");
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("io.society.activities.MainActivity_Open_with_view", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        settles();
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            // the prompts' screens
        }
        main.findViewById(R.id.btnAdd).performClick();
        assertEquals(io.society.ui.connections.AddConnectionActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.mainFragment.getMainContract().selectNavigationTab(3);
        settles();
        main.findViewById(R.id.btnAdd).performClick();
        assertEquals(io.society.ui.conversation.CreateConversationActivity.class.getName(),
                Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
