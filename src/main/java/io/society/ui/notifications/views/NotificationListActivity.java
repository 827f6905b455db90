/*
 * Hosts the notification screens. onCreate installs the notification navigation graph on the
 * controller of the layout's NavHostFragment. onContentCreated makes the notification toolbar the
 * action bar and routes its navigation button to the back-press dispatcher.
 */
package io.society.ui.notifications.views;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavInflater;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.ui.common.SocietyActivity;

import kotlin.Unit;

import androidx.navigation.ActivityKt;

public final class NotificationListActivity extends SocietyActivity
{
	public NotificationListActivity()
	{
		super(R.layout.activity_notification);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout's NavHostFragment holds the controller; the container view gets it only once that fragment's view exists.
		final NavController navController = ((androidx.navigation.fragment.NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.notificationView)).getNavController();
		// The graph is set with no start arguments. This runs on every onCreate, including after
		// recreation. The cast just above throws if notificationView is not a NavHostFragment.
		navController.setGraph(navController.getNavInflater().inflate(R.navigation.notification_nav_graph), null);
	}
	
	// onContentCreated calls setSupportActionBar(toolbar)
	
	@Override
	public void onContentCreated()
	{
		// Toolbar callback in Kotlin's no-argument function form. It returns Unit because the
		// caller expects no value.
		final class NavigationClickListener extends Lambda implements Function0
		{
			@Override
			public Object invoke()
			{
				// Dispatches a back press
				NotificationListActivity.this.getOnBackPressedDispatcher().onBackPressed();
				return Unit.INSTANCE;
			}
			
			public NavigationClickListener()
			{
				super(0);
			}
		}
		
		((SocietyToolbar) findViewById(R.id.notificationToolbar))
			.setUpNavigationListener(new NavigationClickListener());
		
		setSupportActionBar((SocietyToolbar) findViewById(R.id.notificationToolbar));
	}
}
