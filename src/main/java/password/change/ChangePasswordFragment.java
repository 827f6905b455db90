/*
 * Fragment screen for changing the password around a single PasswordCreationView. onAttach builds
 * a ChangePasswordContract from a new interactor and the fragment itself, and every later step
 * reaches it through getChangePasswordContract, so nothing may use the contract before attach.
 * Typing, clearing and generating in the view reach the contract through PasswordCreationListener.
 * The SubscriptionListener callbacks here push analysis results and errors into the view, or move
 * on to the main screen once the change is done. A lazily created StatusListener handles
 * dismissing and showing status messages.
 */
package password.change;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.keystore.PasswordAnalysis;
import app.subscription3.SubscriptionManager;
import app.callbacks.StatusListener;
import app.ui.AndroidUtils;
import app.ui.ContextUtils;
import app.contracts2.ChangePasswordContract;
import app.media2.BaseMediaFragment;
import app.interactors2.ChangePasswordInteractor;
import app.events.SubscriptionListener;
import logging.Logger2;

import io.society.R;
import io.society.customviews.PasswordCreationView;

import java.util.logging.Logger;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public class ChangePasswordFragment extends BaseMediaFragment implements SubscriptionListener {
   public ChangePasswordContract changePasswordContract;
   /**
    * Read by GoToMainActivityAction to choose between going back and opening the main activity;
    * set from the fragment arguments in onAttach.
    */
   public boolean justGoBack;
   /**
    * The StatusListener is created on the first getValue, which happens in the no-argument
    * onAttach or in onDetach.
    */
   public final Lazy viewModelLazy = ContextUtils.lazy(new StatusListenerFactory(this));
   public PasswordCreationView.PasswordChangedListener passwordListener = new PasswordCreationListener(this);

   public ChangePasswordFragment(int layoutId, int defaultsMask) {
      // Bit 1 of defaultsMask selects the built-in layout and ignores layoutId. For example, the
      // no-argument constructor passes (0, 1) and gets fragment_change_password.
      super((defaultsMask & 1) != 0 ? R.layout.fragment_change_password : layoutId);
   }

   public ChangePasswordFragment() {
      this(0, 1);
   }

   public final ChangePasswordContract getChangePasswordContract() {
      ChangePasswordContract contract = this.changePasswordContract;
      if (contract != null) {
         return contract;
      } else {
         // Reading the contract before onAttach has assigned it throws instead of returning null.
         Intrinsics.throwUninitializedPropertyAccessException("changePasswordContract");
         throw null;
      }
   }

   @Override
   public void onFirstShow() {
   }

   @Override
   public void onGroupState(boolean changed) {
      if (Logger2.treeCount() > 0) {
         Logger2.debug(null, "passwordChanged");
      }
      // Nothing happens when changed is false or the fragment has no activity.
      if (changed) {
         Activity activity = this.getActivity();
         if (activity != null) {
            ChangePasswordContract contract = this.getChangePasswordContract();
            GoToMainActivityAction goTo = new GoToMainActivityAction(this);
            if (Logger2.treeCount() > 0) {
               Logger2.debug(null, "goToNextStep");
            }
            ((ChangePasswordInteractor)contract.interactor).refresh();
            Logger logger = SubscriptionManager.LOGGER;
            // The repository is refreshed first so that the plan and completion state are current.
            // Any state other than ordinal 0 (unknown) counts as having a plan.
            goTo.invoke(SubscriptionManager.Holder.INSTANCE.getCurrentPlan().state.ordinal() != 0, ((ChangePasswordInteractor)contract.interactor).isComplete());
            // The activity is finished after the navigation action, which may itself already have
            // pressed back or finished it.
            activity.finish();
         }
      }

   }

   @Override
   public void onLeave() {
   }

   @Override
   public void onOption(String message) {
      if (Logger2.treeCount() > 0) {
         Logger2.debug(null, "showPasswordError");
      }
      final class ErrorMessageSupplier extends Lambda implements Function0 {
         ErrorMessageSupplier() {
            super(0);
         }

         @Override
         public Object invoke() {
            // The message argument is not used. The shown text is the error_with_arg string filled
            // with the password string, built only when the supplier is invoked.
            return ChangePasswordFragment.this.getString(R.string.error_with_arg, ChangePasswordFragment.this.getString(R.string.password));
         }
      }

      ContextUtils.showError(this, new ErrorMessageSupplier());
   }

   @Override
   public void onSubscribe(PasswordAnalysis passwordAnalysis, boolean hidden) {
      if (Logger2.treeCount() > 0) {
         Logger2.debug(null, "setGeneratedPasswordView");
      }
      View view = this.getView();
      // Requires the fragment's view; without one, passwordView is null when used below.
      PasswordCreationView passwordView = view != null ? (PasswordCreationView)view.findViewById(R.id.pcvChangePassword) : null;
      String generatedPassword = passwordAnalysis.generatedPassword;
      passwordView.setPasswordText(generatedPassword);
      // After the generated text is set, visibility, strength, time estimate and warning are
      // applied by the same path as for a typed password.
      this.onUnsubscribe(passwordAnalysis, hidden);
   }

   @Override
   public void onUnsubscribe(PasswordAnalysis passwordAnalysis, boolean hidden) {
      if (Logger2.treeCount() > 0) {
         Logger2.debug(null, "setPasswordView");
      }
      View view = this.getView();
      ((PasswordCreationView)(view != null ? view.findViewById(R.id.pcvChangePassword) : null)).hidePasswordText(hidden);
      view = this.getView();
      ((PasswordCreationView)(view != null ? view.findViewById(R.id.pcvChangePassword) : null)).setPasswordStrength(PasswordCreationView.PasswordStrength.values()[passwordAnalysis.score]);
      view = this.getView();
      PasswordCreationView suggestionView = null;
      PasswordCreationView timeView;
      if (view != null) {
         timeView = (PasswordCreationView)view.findViewById(R.id.pcvChangePassword);
      } else {
         timeView = null;
      }

      String timeToHack = passwordAnalysis.timeToHackString;
      timeView.setPasswordEstimatedTime(timeToHack);
      view = this.getView();
      if (view != null) {
         suggestionView = (PasswordCreationView)view.findViewById(R.id.pcvChangePassword);
      }

      suggestionView.setPasswordSuggestion(passwordAnalysis.warning);
   }

   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      ChangePasswordContract contract = new ChangePasswordContract(new ChangePasswordInteractor(), this);
      this.changePasswordContract = contract;
      Bundle arguments = this.getArguments();
      // With no arguments, or without the key, justGoBack stays false.
      boolean fallback = false;
      boolean goBack = fallback;
      if (arguments != null) {
         goBack = arguments.getBoolean("io.society.ui.activity.changepassword.ChangePasswordFragment_JUST_GO_BACK", fallback);
      }

      this.justGoBack = goBack;
      this.setHasOptionsMenu(true);
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      View root = this.getView();
      PasswordCreationView passwordView;
      if (root != null) {
         passwordView = (PasswordCreationView)root.findViewById(R.id.pcvChangePassword);
      } else {
         passwordView = null;
      }

      // The listener routes the view's edits to the contract, which onAttach has already created
      // by this point.
      passwordView.setPasswordChangedListener(this.passwordListener);
   }

   @Override
   public void onAttach() {
      ((StatusListener)this.viewModelLazy.getValue()).dismiss();
   }

   @Override
   public void onDetach(String message) {
      // The keyboard is hidden before the message is handed to the status listener's onSelected.
      AndroidUtils.hideFragmentKeyboard(this);
      ((StatusListener)this.viewModelLazy.getValue()).onSelected(message);
   }
}
