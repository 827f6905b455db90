/*
 * Click handler shared by an information dialog's controls, where action picks the behaviour.
 * Action 0 and 1 write a positive or negative flag into the saved state of the previous back stack
 * entry, tell the dialog's listener, then dismiss. Any other action opens the dialog's url and
 * leaves the dialog shown.
 */
package ui.dialog;

import android.view.View;

import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavBackStackEntry;

import app.intent.IntentLauncher;
import androidx.navigation.fragment.NavHostFragment;

import logging.Logger2;

import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;

public final class InformationDialogClickListener implements View.OnClickListener {
   public final InformationDialog dialog;
   public final int action;

   public InformationDialogClickListener(InformationDialog dialog, int action) {
      this.action = action;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      switch (this.action) {
         case 0: {
            InformationDialog dialog = this.dialog;
            try {
               // The flag goes to the entry below the dialog so the screen that opened it can read
               // the result; any exception here is logged and does not stop the listener call or
               // the dismiss.
               NavBackStackEntry entry = NavHostFragment.findNavController(dialog).getPreviousBackStackEntry();
               if (entry != null) {
                  SavedStateHandle handle = entry.getSavedStateHandle();
                  if (handle != null) {
                     handle.set("positive_key", Boolean.TRUE);
                  }
               }
            } catch (Exception e) {
               Logger2.error(e);
            }
            // The listener runs before dismiss, while the dialog is still attached.
            DialogListener listener = dialog.dismissListener;
            if (listener != null) {
               listener.onPositiveClick();
            }
            dialog.dismiss();
            return;
         }
         case 1: {
            InformationDialog dialog = this.dialog;
            try {
               NavBackStackEntry entry = NavHostFragment.findNavController(dialog).getPreviousBackStackEntry();
               if (entry != null) {
                  SavedStateHandle handle = entry.getSavedStateHandle();
                  if (handle != null) {
                     handle.set("negative_key", Boolean.TRUE);
                  }
               }
            } catch (Exception e) {
               Logger2.error(e);
            }
            DialogListener listener = dialog.dismissListener;
            if (listener != null) {
               listener.onNegativeClick();
            }
            dialog.dismiss();
            return;
         }
         default: {
            InformationDialog dialog = this.dialog;
            // With a null url the click does nothing.
            String url = dialog.url;
            if (url != null) {
               IntentLauncher.INSTANCE.openUrl(dialog.requireContext(), url);
            }
            return;
         }
      }
   }
}
