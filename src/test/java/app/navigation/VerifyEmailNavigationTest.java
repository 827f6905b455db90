package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import io.society.R;

/** The e-mail link's code and token reach the verify-email screen through the action's arguments. */
@Config(application = android.app.Application.class)
@RunWith(RobolectricTestRunner.class)
public class VerifyEmailNavigationTest {

    @Test
    public void theVerifyScreenReadsWhatTheActionHandsOn() {
        String link = "io.society://app/onboarding/emailValidation.php?code=482913&verify=t0k3n";
        EmailToVerifyEmailAction action = new EmailToVerifyEmailAction("482913", "t0k3n", link);
        assertEquals(R.id.emailToVerifyEmailAction, action.getActionId());

        OnboardingVerifyEmailFragmentArgs args = OnboardingVerifyEmailFragmentArgs.fromBundle(action.getArguments());
        assertEquals("482913", args.code);
        assertEquals("t0k3n", args.verify);
        assertEquals(link, args.deeplink);

        // Opened from the invite button, without a link: the screen gets no code to fill in.
        OnboardingVerifyEmailFragmentArgs empty =
                OnboardingVerifyEmailFragmentArgs.fromBundle(new EmailToVerifyEmailAction(null, null, null).getArguments());
        assertNull(empty.code);
        assertNull(empty.verify);
    }
}
