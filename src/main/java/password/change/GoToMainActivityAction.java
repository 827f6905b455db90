/*
 * Navigation step run after a successful password change. It either presses back on the current
 * activity, or launches MainActivity with a fixed action and a view extra of 1 and then finishes
 * the current activity. Both arguments are accepted but not used.
 */
package password.change;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import io.society.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import logging.Logger2;

public final class GoToMainActivityAction extends Lambda implements Function2 {
   public final ChangePasswordFragment fragment;

   public GoToMainActivityAction(ChangePasswordFragment fragment) {
      super(2);
      this.fragment = fragment;
   }

   @Override
   public Object invoke(Object hasPlan, Object complete) {
      // requireActivity throws if the fragment is no longer attached.
      FragmentActivity activity = this.fragment.requireActivity();
      boolean justGoBack = this.fragment.justGoBack;
      if (justGoBack) {
         if (Logger2.treeCount() > 0) {
            Logger2.debug(null, "goToMainActivity: using just go back.");
         }
         activity.onBackPressed();
      } else {
         if (Logger2.treeCount() > 0) {
            Logger2.debug(null, "goToMainActivity: using a whole new activity");
         }
         Intent intent = new Intent(activity, MainActivity.class);
         intent.setAction("io.society.activities.MainActivity_Open_with_view_ACTION");
         intent.putExtra("io.society.activities.MainActivity_Open_with_view", 1);
         // setFlags replaces any flags already on the intent.
         intent.setFlags(67108864);
         activity.startActivity(intent);
         activity.finish();
      }

      return Unit.INSTANCE;
   }
}
