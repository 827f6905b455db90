/*
 * Hosts the billing fragment inside a SecurityCheckActivity. The user can leave only through the
 * animated close arrow, or the activity closes when flush is called. The fragment is added only on
 * first creation, and the close view finishes the activity once its animation ends.
 */
package io.society.miviVia.android.sdk.ui.billing;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.listener2.AppHelpersKt;
import app.listener2.Task;

import io.society.R;
import io.society.miviVia.android.sdk.customviews.lottie.SocietyUpLottieView;

import app.events.FlushListener;

import app.ui2.SecurityCheckActivity;

import app.subscription2.BillingFragment;

public final class BillingActivity2 extends SecurityCheckActivity implements FlushListener {

    public BillingActivity2() {
        super(R.layout.activity_billing_activity2);
    }

    /**
     * The back press is swallowed. Because super isn't called, the key neither pops fragments nor
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment billingFragment = new BillingFragment();
            billingFragment.setArguments(new Bundle());
            // the mask 28 leaves the last three arguments at their defaults
            AppHelpersKt.addFragmentToBackStack(fragmentManager, R.id.billingContent, billingFragment, null, false, null, 28);
        }
        SocietyUpLottieView ivClose = (SocietyUpLottieView) findViewById(R.id.ivClose);
        ivClose.setOnUpClickedListener(new Task() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void flush() {
        finish();
    }
}
