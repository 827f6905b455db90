package normebex;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import io.society.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The NormeBex transfer tabs: position 0 hosts the receive graph ("Received"), 1 the send graph.
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class NormeBexPagerAdapterTest {

    @Test
    public void tabsHostTheReceiveThenTheSendGraph() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment host = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(host, "tabs").commitNow();

        NormeBexPagerAdapter adapter = new NormeBexPagerAdapter(host);

        assertEquals(2, adapter.getCount());
        assertEquals(R.navigation.normebex_tab_receive_nav_graph, graphOf(adapter.getItem(0)));
        assertEquals(R.navigation.normebex_tab_send_nav_graph, graphOf(adapter.getItem(1)));
        assertEquals(activity.getString(R.string.star_drop_tab_0), adapter.getPageTitle(0));
        assertEquals(activity.getString(R.string.star_drop_tab_1), adapter.getPageTitle(1));
    }

    private static int graphOf(Fragment tab) {
        return ((NavHostFragment) tab).getArguments().getInt("android-support-nav:fragment:graphId");
    }
}
