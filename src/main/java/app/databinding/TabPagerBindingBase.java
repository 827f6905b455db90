/*
 * Base binding for a tab pager layout; it keeps the ViewPager and the TabLayout as final fields
 * assigned at construction, with no variables and no rebind logic.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public abstract class TabPagerBindingBase extends ViewDataBinding {

	@NonNull
	public final ViewPager viewPager;
	@NonNull
	public final TabLayout tabLayout;

	public TabPagerBindingBase(@Nullable Object _bindingComponent, @NonNull View _root, int _localFieldCount, @NonNull ViewPager viewPager, @NonNull TabLayout tabLayout) {
		super(_bindingComponent, _root, _localFieldCount);
		this.viewPager = viewPager;
		this.tabLayout = tabLayout;
	}
}
