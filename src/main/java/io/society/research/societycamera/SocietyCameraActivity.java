/*
 * Camera screen behind SecurityCheckActivity. It sends volume-down presses to listeners inside the
 * app and closes on back or on the close lottie button.
 */
package io.society.research.societycamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.society.R;
import io.society.miviVia.android.sdk.customviews.lottie.SocietyUpLottieView;

import app.listener2.Task;

import app.ui2.SecurityCheckActivity;

public final class SocietyCameraActivity extends SecurityCheckActivity {
   public SocietyCameraActivity() {
      super(R.layout.activity_society_camera);
   }

   @Override
   public void onBackPressed() {
      // Back finishes the activity at once instead of taking the default path, so any fragment
      // back stack is not popped first.
      this.finish();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // volume down key is forwarded as a local broadcast
      if (keyCode == 25) {
         // The key is consumed by returning true and rebroadcast inside the app with its code
         // under key_event_extra; other keys get the default handling.
         Intent intent = new Intent("key_event_action");
         intent.putExtra("key_event_extra", keyCode);
         LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
         return true;
      } else {
         return super.onKeyDown(keyCode, event);
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      View containerView = this.findViewById(R.id.society_fragment_container);
      FrameLayout fragmentContainer = (FrameLayout)containerView;
      ((SocietyUpLottieView)this.findViewById(R.id.ivCloseCamera)).setOnUpClickedListener(new Task() {
         @Override
         public void run() {
            // The close button ends the screen the same way back does.
            SocietyCameraActivity.this.finish();
         }
      });
   }
}
