package io.society.miviVia.android.sdk.zeroization;

import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.activity.ComponentActivity;

/**
 * Shown while the device is being wiped; the wipe's end restarts the app through
 * OpenSocietyReceiver. Started with the extra "kill" set to 1 (by CloseAppCleanly), it closes
 * every screen of the task and ends the process.
 */
public final class ZeroizationActivity extends ComponentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("kill", 0) == 1) {
            finishAffinity();
            System.exit(0);
            return;
        }
        setContentView(new ProgressBar(this));
    }

    /** Back does not leave the screen while the wipe runs. */
    @Override
    public void onBackPressed() {
    }
}
