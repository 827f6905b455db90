package io.society.miviVia.android.sdk.ui.mandatory.update;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.listener2.AppHelpersKt;
import app.ui2.SecurityCheckActivity;
import app.viewmodel.MandatoryUpdateFragment;

import io.society.R;

/**
 * Opened by MandatoryUpdateReceiver (and its notification) when the core requires a newer version;
 * hosts MandatoryUpdateFragment, whose buttons lead to the update or quit.
 */
public final class MandatoryUpdateActivity extends SecurityCheckActivity {

    public MandatoryUpdateActivity() {
        super(R.layout.activity_mandatory_update);
    }

    /**
     * Back is ignored: the app may not be used without the update.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = new MandatoryUpdateFragment();
            AppHelpersKt.addFragmentToBackStack(getSupportFragmentManager(), R.id.mandatoryUpdateContent, fragment, null, false, null, 28);
        }
    }
}
