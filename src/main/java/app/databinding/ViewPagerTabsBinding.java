package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Base binding holding a pager and its tab layout; it declares no view model variable.
 */
public abstract class ViewPagerTabsBinding extends ViewDataBinding {
  public final ViewPager pager;
  public final TabLayout tabLayout;
  public ViewPagerTabsBinding(Object component, View root, int index, final ViewPager pager,
      final TabLayout tabLayout) {
    super(component, root, index);
        this.pager = pager;
        this.tabLayout = tabLayout;
  }

  /** The tab layout under its id, as the NormeBex tab screen names it. */
  public TabLayout getTabLayoutNormeBex() {
    return tabLayout;
  }
}
