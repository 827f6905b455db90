/*
 * Receives clicks and long clicks on list items by position; the DefaultImpls fallback for long
 * clicks only logs and returns false.
 */
package ui.list;

import android.view.View;
import logging.Logger2;

public interface ItemListener {
   void onItemClicked(View view, int position);

   boolean onItemLongClicked(View view, int position);

   final class DefaultImpls {
      public static boolean onItemLongClicked(ItemListener listener, View view) {
         if(Logger2.getLoggerCount() > 0) {
            Logger2.log(null, "onItemLongClicked: Not implemented");
         }

         return false;
      }
   }
}
