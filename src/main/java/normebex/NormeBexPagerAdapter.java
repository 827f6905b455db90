/*
 * Backs a fixed two-page pager inside a fragment. Position 0 hosts the receive navigation graph
 * and position 1 the send graph, each in its own NavHostFragment, and the tab titles come from
 * string resources in the same order. The pages live in the host fragment's child fragment
 * manager.
 */
package normebex;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import io.society.R;

import kotlin.jvm.internal.Intrinsics;

public final class NormeBexPagerAdapter extends FragmentStatePagerAdapter {
    public final Fragment fragment;

    @Override
    public int getCount() {
        // Must stay in step with getItem and getPageTitle, which accept only positions 0 and 1.
        return 2;
    }

    public NormeBexPagerAdapter(Fragment fragment) {
        // Behavior 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the visible page reaches
        // the resumed state.
        super(fragment.getChildFragmentManager(), 1);
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.fragment = fragment;
    }

    @Override // androidx.fragment.app.FragmentStatePagerAdapter
    public Fragment getItem(int i) {
        if (i == 0) {
            // Each call creates a new host with no start arguments. The pager adapter decides when
            // a page is built or restored.
            return NavHostFragment.create(R.navigation.normebex_tab_receive_nav_graph, null);
        }
        if (i != 1) {
            // Any position other than 0 or 1 throws here, which keeps the page count and the
            // graphs aligned.
            throw new IllegalStateException("");
        }
        return NavHostFragment.create(R.navigation.normebex_tab_send_nav_graph, null);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same position order as the graphs in getItem.
        if (position == 0) {
            String title = this.fragment.getString(R.string.star_drop_tab_0);
            Intrinsics.checkNotNullExpressionValue(title, "{\n                fragme…drop_tab_0)\n            }");
            return title;
        }
        if (position != 1) {
            // Unknown positions throw here too, so a third page needs a title as well as a graph.
            throw new IllegalStateException("");
        }
        String title = this.fragment.getString(R.string.star_drop_tab_1);
        Intrinsics.checkNotNullExpressionValue(title, "{\n                fragme…drop_tab_1)\n            }");
        return title;
    }
}
