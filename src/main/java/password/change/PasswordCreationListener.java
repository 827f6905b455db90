/*
 * Bridges PasswordCreationView events to the owning fragment's change-password contract. Typed
 * text is analysed, a clear request generates a password, and a generated password is set.
 * Requirement messages are shown as an error on the view. Every contract call needs the fragment's
 * onAttach to have run first.
 */
package password.change;

import android.view.View;

import io.society.R;
import io.society.customviews.PasswordCreationView;

import java.util.Objects;

import logging.Logger2;
import text.StringUtils;

public final class PasswordCreationListener implements PasswordCreationView.PasswordChangedListener {
   public final ChangePasswordFragment owner;

   public PasswordCreationListener(ChangePasswordFragment owner) {
      this.owner = owner;
   }

   @Override
   public void onPasswordChanged(String password) {
      if (Logger2.treeCount() > 0) {
         Logger2.debug(null, "onDynamicCheckOfPassword");
      }
      this.owner.getChangePasswordContract().analyzePassword(password);
   }

   @Override
   public void onPasswordCleared() {
      if (Logger2.treeCount() > 0) {
         Logger2.debug(null, "onGeneratePassword");
      }
      this.owner.getChangePasswordContract().generatePassword();
   }

   @Override
   public void onPasswordGenerated(String password) {
      if (Logger2.treeCount() > 0) {
         Logger2.debug(null, "onSetPassword");
      }
      ChangePasswordFragment owner = this.owner;
      Objects.requireNonNull(owner);
      owner.getChangePasswordContract().setPassword(password);
   }

   @Override
   public void onPasswordSuggested(String message) {
      if (Logger2.treeCount() > 0) {
         Logger2.debug(null, "onPasswordDoesNotMeetRequirements");
      }
      // Blank messages are skipped; others need the fragment's view to exist, since the lookup
      // below yields null without it.
      if (!StringUtils.isBlank(message)) {
         View view = this.owner.getView();
         ((PasswordCreationView)(view != null ? view.findViewById(R.id.pcvChangePassword) : null)).setErrorOnPassword(message);
      }
   }
}
