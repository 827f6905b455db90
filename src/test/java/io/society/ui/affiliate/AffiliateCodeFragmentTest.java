package io.society.ui.affiliate;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;

import app.subscription3.Envelope;
import app.wire.OSAdapter;
import app.wire.TestEngine;
import io.society.R;
import io.society.customviews.AffiliateCodeView;
import subscription.AffiliateBindingResult.BindingResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The affiliate code screen shows the answer to a claim on the code field. The answer arrives as
 * SubscriptionManager builds it: an Envelope whose type is the BindingResult's ordinal plus one.
 */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class AffiliateCodeFragmentTest {

    private ActivityController<FragmentActivity> screen;
    private FragmentActivity activity;
    private AffiliateCodeFragment fragment;

    @Before
    public void showScreen() throws Exception {
        TestEngine.start();
        // the user is signed in when the screen starts (it then follows the claim answers)
        OSAdapter.getInstance().loggedIn = true;
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = screen.get();
        fragment = new AffiliateCodeFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
    }

    @After
    public void signOut() {
        screen.pause().stop().destroy();
        OSAdapter.getInstance().loggedIn = false;
    }

    private CharSequence errorFor(BindingResult result, String message) {
        fragment.onJoinRequest(new Envelope(result.ordinal() + 1, message, null));
        return ((TextInputEditText) fragment.rootView.findViewById(R.id.etBillingAffiliateCode)).getError();
    }

    @Test
    public void anInvalidCodeIsShownAsInvalid() {
        assertEquals(activity.getString(R.string.affiliate_code_invalid, "XYZ"),
                String.valueOf(errorFor(BindingResult.invalidCode, "XYZ")));
    }

    @Test
    public void eachClaimAnswerShowsItsOwnMessage() {
        assertEquals(activity.getString(R.string.affiliate_code_communication_error),
                String.valueOf(errorFor(BindingResult.communicationsError, "c")));
        assertEquals(activity.getString(R.string.affiliate_code_max_claimed, "m"),
                String.valueOf(errorFor(BindingResult.maxClaimsReached, "m")));
        // unbound is the last result: its type (7) is one past the last ordinal
        assertEquals(activity.getString(R.string.affiliate_code_invalid, "u"),
                String.valueOf(errorFor(BindingResult.unbound, "u")));
        assertEquals(activity.getString(R.string.affiliate_code_invalid, "n"),
                String.valueOf(errorFor(BindingResult.notAllowed, "n")));
    }

    @Test
    public void aCodeWithSpacesIsRefusedAndAnotherIsClaimed() {
        AffiliateCodeView codeView = fragment.rootView.findViewById(R.id.acvAffiliate);

        codeView.listener.onCodeEntered("AB C");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.error_with_arg, activity.getString(R.string.no_spaces)),
                ShadowToast.getTextOfLatestToast());

        // no replicator can be reached here: the claim is answered with a communication error
        codeView.listener.onCodeEntered("ABC");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.affiliate_code_communication_error),
                String.valueOf(((TextInputEditText) fragment.rootView.findViewById(R.id.etBillingAffiliateCode)).getError()));
    }
}
