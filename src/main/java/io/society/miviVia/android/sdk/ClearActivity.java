/*
 * Closes itself at once: onCreate finishes the activity and removes its whole task, so launching
 * it ends that task.
 */
package io.society.miviVia.android.sdk;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import io.society.R;

public class ClearActivity extends ComponentActivity {
    public ClearActivity() {
        super(R.layout.activity_clear);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishAndRemoveTask();
    }
}
