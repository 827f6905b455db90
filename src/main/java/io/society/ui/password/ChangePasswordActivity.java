/*
 * Hosts the change-password flow. On first creation it places a ChangePasswordFragment in the
 * content frame and passes on the caller's just-go-back flag. As StatusListener it drives the
 * lsChangePassword loading overlay: onSelected shows it, optionally with a message, and dismiss
 * hides it. It sets the toolbar as action bar with back navigation and adds an information menu
 * action. On each resume it registers itself as DialogListener for dialogs under "password-key".
 */
package io.society.ui.password;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.callbacks.StatusListener;

import password.change.ChangePasswordFragment;

import kotlin.jvm.internal.Intrinsics;

import ui.dialog.DialogListener;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import io.society.R;
import io.society.customviews.SocietyToolbar;
import io.society.ui.common.SocietyActivity;
import io.society.miviVia.android.sdk.customviews.FullScreenLoading;

import kotlin.Unit;

import app.listener2.AppHelpersKt;

import app.ui.DispatchingClickListener;

public class ChangePasswordActivity extends SocietyActivity implements
	StatusListener, DialogListener
{
	
	public ChangePasswordActivity()
	{
		super(R.layout.activity_change_password);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Only on first creation. After recreation the fragment manager restores the fragment
		// already in the frame, and replacing it would throw away that restored instance.
		if (savedInstanceState == null)
		{
			final FragmentManager fm = getSupportFragmentManager();
			
			final FragmentTransaction ft = fm.beginTransaction();
			
			// An absent extra reads as false.
			final boolean justGoBack = getIntent()
									.getBooleanExtra(
										"io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK",
										false
									);
			
			final Fragment fragment = new ChangePasswordFragment(0, 1);
			{
				final Bundle arguments = new Bundle();
				// The flag is passed on under the fragment's own key, which differs from the key
				// the intent used.
				arguments.putBoolean(
					"io.society.ui.activity.changepassword.ChangePasswordFragment_JUST_GO_BACK",
					justGoBack
				);
				
				fragment.setArguments(arguments);
			}
			// The tag lets the fragment be found later with findFragmentByTag.
			ft.replace(
				R.id.fl_change_password_content,
				fragment,
				"CHANGE_PASS_TAG"
			);
			
			// commit schedules the transaction; it is not run at once.
			ft.commit();
		}
	}
	
	@Override
	public void onContentCreated()
	{
		setSupportActionBar((SocietyToolbar) findViewById(R.id.toolbarChangePassword));
		
		final class BackNavigationListener extends Lambda implements Function0
		{
			@Override
			public Object invoke()
			{
				onBackPressed();
				return Unit.INSTANCE;
			}
			
			public BackNavigationListener()
			{
				super(0);
			}
		}
		
		((SocietyToolbar) findViewById(R.id.toolbarChangePassword))
			.setUpNavigationListener(new BackNavigationListener());
	}
	
	@Override
	public void dismiss()
	{
		((FullScreenLoading) findViewById(R.id.lsChangePassword))
			.hide();
	}
	
	/**
	 * A null message keeps the overlay's current text. The overlay is shown either way.
	 */
	@Override
	public void onSelected(final String message)
	{
		if (message != null)
		{
			((FullScreenLoading) findViewById(R.id.lsChangePassword))
				.setLoadingMessage(message);
		}
		
		((FullScreenLoading) findViewById(R.id.lsChangePassword))
			.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		getMenuInflater().inflate(R.menu.information_menu, menu);
		
		View           redMark              = null;
		final MenuItem item_informationMenu = (menu != null) ? menu.findItem(
			R.id.item_information) : null;
		if (item_informationMenu != null)
		{
			redMark = item_informationMenu.getActionView();
		}
		if (redMark != null)
		{
			redMark.setContentDescription(
				getString(R.string.information_password_button)
			);
		}
		
		// If the information item or its action view is missing, redMark is still null and this
		// throws before any click listener is set.
		Intrinsics.checkNotNull(redMark);
		redMark.setOnClickListener(new DispatchingClickListener(this));
		
		return true;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		final FragmentManager fm = getSupportFragmentManager();
		Intrinsics.checkNotNullExpressionValue(fm, "supportFragmentManager");
		// Runs on every resume, so dialogs under "password-key" get this activity as their
		// listener again after the activity is recreated.
		AppHelpersKt.setDialogListeners(
			fm,
			AppHelpersKt.singletonListOf("password-key"),
			this
		);
	}
	
	
	@Override
	public void onPositiveClick()
	{
		// The three dialog answers keep DialogListener's defaults.
		DialogListener.DefaultImpls.onPositiveClick(this);
	}
	
	@Override
	public void onDismiss()
	{
		DialogListener.DefaultImpls.onDismiss(this);
	}
	
	@Override
	public void onNegativeClick()
	{
		DialogListener.DefaultImpls.onNegativeClick(this);
	}
	
	// Constants.
	
	public static final int DEFAULT_FLAG = 0;
}
