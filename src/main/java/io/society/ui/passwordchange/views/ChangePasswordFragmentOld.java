/*
 * Drives a password-change screen. onAttach builds a ChangePasswordContract around a new
 * interactor, with this fragment as its SubscriptionListener, and reads the just-go-back flag.
 * onViewCreated hooks passwordListener into the PasswordCreationView, so input there reaches the
 * contract as set, live-check or generate requests. The SubscriptionListener callbacks toggle the
 * changePasswordLoading overlay and fill the view with password text, strength, estimated time and
 * suggestion. When onGroupState reports success, the mapped result either goes back, restarts
 * MainActivity or goes to the nav controller. getChangePasswordContract throws if it is read
 * before onAttach.
 */
package io.society.ui.passwordchange.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

import app.contracts2.ChangePasswordContract;
import app.interactors2.ChangePasswordInteractor;

import app.events.SubscriptionListener;

import app.filter.BooleanMapper;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

import io.society.R;
import io.society.customviews.PasswordCreationView;
import io.society.customviews.PasswordCreationView.PasswordChangedListener;
import io.society.ui.MainActivity;
import io.society.miviVia.android.sdk.customviews.FullScreenLoading;

import app.keystore.PasswordAnalysis;

import logging.Logger2;

import app.media2.BaseMediaFragment;

import app.navigation2.ContactFilterResult;
import app.navigation2.OpenMainView;

import text.StringUtils;

import app.ui.AndroidUtils;
import app.ui.AppUtils;
import app.ui.ContextUtils;

import androidx.navigation.fragment.NavHostFragment;

public class ChangePasswordFragmentOld
	extends BaseMediaFragment implements SubscriptionListener
{
	
	/**
	 * Same key that ChangePasswordActivity writes into this screen's arguments.
	 */
	static private final String argumentJustGoBack = "io.society.ui.activity.changepassword.ChangePasswordFragment_JUST_GO_BACK";
	
	/**
	 * Set on every onAttach. Read it through getChangePasswordContract, which throws while it is
	 * unset.
	 */
	public ChangePasswordContract changePasswordContract;
	
	/**
	 * Stays false until onAttach reads the arguments.
	 */
	public boolean justGoBack = false;
	
	/**
	 * Bridges the PasswordCreationView's events to the contract. Each handler logs only when the
	 * log level is above 0.
	 */
	public PasswordChangedListener passwordListener = new PasswordChangedListener()
	{
		
		@Override
		public void onPasswordSuggested(final String message)
		{
			if (Logger2.getLogLevel() > 0)
			{
				Logger2.debug(null, "onPasswordDoesNotMeetRequirements");
			}
			
			// A blank or null message is ignored, so any error already shown stays.
			if (!StringUtils.isBlank(message))
			{
				((PasswordCreationView) getView()
					.findViewById(R.id.pcvChangePassword))
					.setErrorOnPassword(message);
			}
		}
		
		@Override
		public void onPasswordGenerated(
			final String password
		)
		{
			if (Logger2.getLogLevel() > 0)
			{
				Logger2.debug(null, "onSetPassword");
			}
			
			getChangePasswordContract().setPassword(password);
		}
		
		@Override
		public void onPasswordChanged(
			final String password
		)
		{
			if (Logger2.getLogLevel() > 0)
			{
				Logger2.debug(null, "onDynamicCheckOfPassword");
			}
			
			getChangePasswordContract().onCheckPasswordChanged(password);
		}
		
		@Override
		public void onPasswordCleared()
		{
			if (Logger2.getLogLevel() > 0)
			{
				Logger2.debug(null, "onGeneratePassword");
			}
			
			SubscriptionListener.SubscriptionDefaults.onDetachDefault(
				ChangePasswordFragmentOld.this, null, 1, null
			);
			
			// The default detach step runs first, then the contract is asked for a fresh password.
			getChangePasswordContract().generatePassword();
		}
	};
	
	/**
	 * Example: layoutId 0 with mask 1 has bit 0 set, so the layout becomes
	 * R.layout.fragment_change_password and the 0 is ignored.
	 */
	public ChangePasswordFragmentOld()
	{
		this(0, 1, null);
	}
	
	public ChangePasswordFragmentOld(final int layoutId)
	{
		super(layoutId);
	}
	
	// Uses the default layout when bit 0 of the mask is set
	public ChangePasswordFragmentOld(final int layoutId, final int mask, final DefaultConstructorMarker marker)
	{
		// Example: (x, 0) keeps layout x, and (x, 1) uses fragment_change_password.
		this((mask & 1) != 0 ? R.layout.fragment_change_password : layoutId);
	}
	
	@Override
	public void onViewCreated(
		final View view,
		final Bundle savedInstanceState
	)
	{
		// Runs for every new view, so a recreated view gets the listener again. getView is already
		// set at this point.
		super.onViewCreated(view, savedInstanceState);
		((PasswordCreationView) getView()
			.findViewById(R.id.pcvChangePassword))
			.setPasswordChangedListener(this.passwordListener);
	}
	
	@Override
	public void onAttach(final Context context)
	{
		super.onAttach(context);
		
		// A new contract replaces any earlier one each time the fragment attaches.
		changePasswordContract = new ChangePasswordContract(new ChangePasswordInteractor(), this);
		
		final Bundle arguments = getArguments();
		// Missing arguments or a missing key both give false.
		justGoBack = (arguments != null) &&
						arguments
									.getBoolean(
										argumentJustGoBack,
										false
									);
		
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onSubscribe(
		final PasswordAnalysis passwordAnalysis,
		final boolean shouldStartHidden
	)
	{
		if (Logger2.getLogLevel() > 0)
		{
			Logger2.debug(null, "setGeneratedPasswordView");
		}
		
		((FullScreenLoading) getView().findViewById(R.id.changePasswordLoading))
			.hide();
		
		((PasswordCreationView) getView().findViewById(R.id.pcvChangePassword))
			.setPasswordText(passwordAnalysis.generatedPassword);
		
		// After hiding the overlay and showing the generated text, onUnsubscribe fills in the rest
		// of the view from the same analysis.
		onUnsubscribe(passwordAnalysis, shouldStartHidden);
	}
	
	@Override
	public void onOption(final String message)
	{
		if (Logger2.getLogLevel() > 0)
		{
			Logger2.debug(null, "showPasswordError");
		}
		
		final class ErrorMessageProvider extends Lambda implements Function0
		{
			@Override
			public Object invoke()
			{
				// Built only when showError calls the provider. The password label is placed into
				// the error_with_arg template.
				return getString(
					R.string.error_with_arg,
					getString(R.string.password)
				);
			}
			
			public ErrorMessageProvider()
			{
				super(0);
			}
		}
		
		ContextUtils.showError(this, new ErrorMessageProvider());
	}
	
	/**
	 * This no-argument onAttach is a listener callback, separate from the lifecycle
	 * onAttach(Context). It only hides the overlay.
	 */
	@Override
	public void onAttach()
	{
		((FullScreenLoading) getView().findViewById(R.id.changePasswordLoading))
			.hide();
	}
	
	@Override
	public void onDetach(final String exitMessage)
	{
		// The keyboard is hidden before the loading overlay covers the screen.
		AndroidUtils.hideFragmentKeyboard(this);
		
		((FullScreenLoading) getView().findViewById(R.id.changePasswordLoading))
			.show();
	}
	
	/**
	 * passwordAnalysis.score indexes PasswordStrength.values(), so it must lie between 0 and the
	 * number of strengths minus 1, or an ArrayIndexOutOfBoundsException follows.
	 */
	@Override
	public void onUnsubscribe(
		final PasswordAnalysis passwordAnalysis,
		final boolean shouldStartHidden
	)
	{
		if (Logger2.getLogLevel() > 0)
		{
			Logger2.debug(null, "setPasswordView");
		}
		
		((PasswordCreationView) getView().findViewById(R.id.pcvChangePassword))
			.hidePasswordText(shouldStartHidden);
		((PasswordCreationView) getView().findViewById(R.id.pcvChangePassword))
			.setPasswordStrength(
			PasswordCreationView.PasswordStrength.values()[passwordAnalysis.score]
		);
		((PasswordCreationView) getView().findViewById(R.id.pcvChangePassword))
			.setPasswordEstimatedTime(passwordAnalysis.timeToHackString);
		((PasswordCreationView) getView().findViewById(R.id.pcvChangePassword))
			.setPasswordSuggestion(passwordAnalysis.warning);
	}
	
	@Override
	public void onFirstShow()
	{
	}
	
	@Override
	public void onLeave()
	{
	}
	
	
	@Override
	public void onGroupState(final boolean data)
	{
		if (Logger2.getLogLevel() > 0)
		{
			Logger2.debug(null, "passwordChanged");
		}
		
		// A false result does nothing.
		if (data)
		{
			SubscriptionListener.SubscriptionDefaults.onDetachDefault(
				ChangePasswordFragmentOld.this, null, 1, null
			);
			
			// The mapper is always called with TRUE here, and its result must be a
			// ContactFilterResult.
			final ContactFilterResult result = (ContactFilterResult) BooleanMapper.mapper
																		.invoke(Boolean.TRUE);
			
			if (result instanceof OpenMainView)
			{
				final FragmentActivity activity = requireActivity();
				{
					// Either returns to the previous screen or restarts MainActivity on top of the stack
					final boolean justGoBackRef = justGoBack;
					{
						if (justGoBackRef)
						{
							if (Logger2.getLogLevel() > 0)
							{
								Logger2.debug(null, "goToMainActivity: using just go back.");
							}
							
							activity.onBackPressed();
						}
						else
						{
							if (Logger2.getLogLevel() > 0)
							{
								Logger2.debug(null, "goToMainActivity: using a whole new activity");
							}
							
							{
								final Intent intent = new Intent(
									activity,
									MainActivity.class
								);
								
								intent.setAction(
									"io.society.activities.MainActivity_Open_with_view_ACTION"
								);
								intent.putExtra(
									"io.society.activities.MainActivity_Open_with_view",
									1
								);
								
								// setFlags replaces any earlier flags. CLEAR_TOP removes the
								// activities above an existing MainActivity in the task.
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								
								activity.startActivity(intent);
								
								// This activity is finished so it does not stay behind the new
								// MainActivity.
								activity.finish();
							}
						}
					}
				}
			}
			else
			{
				// Any other result is handed to this fragment's nav controller. findNavController
				// throws if the fragment is not inside a NavHostFragment.
				AppUtils.executeNavInstruction(NavHostFragment.findNavController(this), result);
			}
		}
	}
	
	public final ChangePasswordContract getChangePasswordContract()
	{
		final ChangePasswordContract contract = changePasswordContract;
		if (contract == null)
		{
			// This call always throws. The throw null only ends the branch for the compiler.
			Intrinsics.throwUninitializedPropertyAccessException("changePasswordContract");
			throw null;
		}
		return contract;
	}
}
