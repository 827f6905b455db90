/*
 * Callback for the three outcomes of a dialog: positive, negative and dismiss.
 */
package ui.dialog;

import logging.Logger2;

public interface DialogListener {
   void onNegativeClick();

   void onDismiss();

   void onPositiveClick();

   /**
    * Fallbacks that only log "not implemented" when at least one logger exists, and otherwise do
    * nothing.
    */
   final class DefaultImpls {
      public static void onDismiss(DialogListener listener) {
         if(Logger2.getLoggerCount() > 0) {
            Logger2.log(null, "onDismiss not implemented");
         }

      }

      public static void onNegativeClick(DialogListener listener) {
         if(Logger2.getLoggerCount() > 0) {
            Logger2.log(null, "onNegativeClick not implemented");
         }

      }

      public static void onPositiveClick(DialogListener listener) {
         if(Logger2.getLoggerCount() > 0) {
            Logger2.log(null, "onPositiveClick not implemented");
         }

      }
   }
}
