/*
 * Blocking screen that stays open while ADB is enabled on the device. Each time it resumes it
 * checks the setting again, and once ADB is off it broadcasts a restart action and closes itself.
 * The back key closes every activity of this task affinity instead of returning to the screens
 * below.
 */
package io.society.miviVia.android.sdk.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import app.intent.DeviceUtils;

import io.society.R;

import warning.UnableToRunClickListener;

public final class UnableToRunMiviViaApplicationActivity extends ComponentActivity {

    public UnableToRunMiviViaApplicationActivity() {
        super(R.layout.activity_unable_to_run_white_star_application);
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
    }

    /**
     * Once ADB is no longer enabled, asks the app to restart and closes this screen.
     */
    @Override
    public void onResume() {
        super.onResume();

        ContentResolver contentResolver = getContentResolver();
        // The check runs on every resume, so returning from system settings with ADB turned off
        // clears the screen.
        if (!DeviceUtils.isAdbEnabled(contentResolver)) {
            sendBroadcast(new Intent("io.society.OpenSocietyReceiver_RESTART ACTION"));
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button btnWarningSendUserToSettings = (Button) findViewById(R.id.btnWarningSendUserToSettings);
        // The three views share one listener class and are told apart by the index 0, 1 or 2.
        btnWarningSendUserToSettings.setOnClickListener(new UnableToRunClickListener(this, 0));

        Button btnWarningClose = (Button) findViewById(R.id.btnWarningClose);
        btnWarningClose.setOnClickListener(new UnableToRunClickListener(this, 1));

        TextView tvSocietyAppUrl = (TextView) findViewById(R.id.tvSocietyAppUrl);
        tvSocietyAppUrl.setOnClickListener(new UnableToRunClickListener(this, 2));
    }
}
