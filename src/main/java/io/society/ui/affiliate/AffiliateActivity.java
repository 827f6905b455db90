/*
 * Hosts the affiliate code screen and acts as its VoteListener. onCreate reads a just-go-back flag
 * from the launch intent and stores it in a not-null delegate, which onVoteClosed reads later, so
 * onCreate must run first. onVoteResult shows or hides a full-screen loading overlay. onVoteClosed
 * either pops back to the caller or starts MainActivity with a view value chosen from the
 * repository's activation state.
 */
package io.society.ui.affiliate;

import android.content.Intent;
import android.os.Bundle;

import core.CoreRepository;

import app.fragments.AffiliateFragmentFactory;

import io.society.R;
import io.society.ui.MainActivity;
import io.society.ui.common.SocietyActivity;
import io.society.miviVia.android.sdk.customviews.FullScreenLoading;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import app.events.VoteListener;

import logging.Logger;

import app.contracts.MiviViaViewModel2;

/**
 * Screen where an affiliate code can be entered before continuing into the app.
 */
public final class AffiliateActivity extends SocietyActivity implements VoteListener {

    /**
     * Only its repository is read here, to choose the view value handed to MainActivity.
     */
    public final MiviViaViewModel2 presenter = new MiviViaViewModel2(null, 1);

    /**
     * Delegates.notNull throws IllegalStateException if read before a value is set, so justGoBack
     * can only be read after onCreate.
     */
    public final ReadWriteProperty justGoBackDelegate = Delegates.INSTANCE.notNull();

    public AffiliateActivity() {

        super(R.layout.activity_affiliate);

    }


    @Override
    public void onContentCreated() {
    }

    /**
     * The delegate's getValue and setValue need a KProperty argument, and this single entry
     * describes the boolean justGoBack property.
     */
    public static final KProperty[] justGoBackProperties = new KProperty[] {
            Reflection.mutableProperty1(new MutablePropertyReference1Impl(AffiliateActivity.class, "justGoBack", "getJustGoBack()Z", 0))
    };

    @Override
    public void onVoteResult(boolean yesWin) {
        // The fragment passes true only when the core connection is CORE_CONNECTED, so the overlay
        // stays shown while disconnected.
        if(yesWin) {

            ((FullScreenLoading)findViewById(R.id.loadingScreen)).hide();

        } else {

            ((FullScreenLoading)findViewById(R.id.loadingScreen)).show();

        }
    }

    // Called when the affiliate code button is clicked
    @Override
    public void onVoteClosed() {
        // Throws if onCreate has not stored the flag yet.
        boolean justGoBack = (Boolean) justGoBackDelegate.getValue(this, justGoBackProperties[0]);
        if (Logger.getLevel() > 0) {
            Logger.log(null, "proceedToApp:");
        }
        // Activated gives view 2 and not activated gives 100; the value is only sent on the
        // new-activity path.
        CoreRepository repository = presenter.repository;
        // View that MainActivity opens with
        int openWithView = repository.isActivated() ? 2 : 100;
        // Going back returns to whatever screen launched this one instead of creating a
        // MainActivity.
        if (justGoBack) {
            if (Logger.getLevel() > 0) {
                Logger.log(null, "goToMainActivity: using just go back.");
            }
            onBackPressed();
        } else {
            if (Logger.getLevel() > 0) {
                Logger.log(null, "goToMainActivity: using a whole new activity");
            }
            Intent intent = new Intent(this, MainActivity.class);
            intent.setAction("io.society.activities.MainActivity_Open_with_view_ACTION");
            intent.putExtra("io.society.activities.MainActivity_Open_with_view", openWithView);
            // With CLEAR_TOP, an existing MainActivity in the task has the activities above it
            // removed rather than a second copy being stacked; finish() then drops this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, which inflates the layout's code fragment and restores saved ones.
        getSupportFragmentManager().setFragmentFactory(new AffiliateFragmentFactory());
        super.onCreate(savedInstanceState);
        Intent intent = (getIntent());
        // A missing intent or a missing extra gives false, which selects the new-activity path.
        boolean justGoBack =
                intent == null ? false
                : intent.getBooleanExtra(
                        "io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK"
                        , false);

        justGoBackDelegate.setValue(this, justGoBackProperties[0], justGoBack);



    }

}
