package app.intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ntp.TimeSource;
import app.wire.OSAdapter;
import app.wire.TestEngine;
import io.society.miviVia.android.sdk.utils.SubscriptionStatus;

import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import org.junit.After;
import org.junit.Test;

/** The premium gate (PremiumStatusChecker): a new account's free trial, counted from the account's creation on the network clock. */
public class PremiumStatusTest {

    private final TimeSource clockBefore = KronosState.kronosClock;
    private final boolean initializedBefore = KronosState.initialized;

    @After
    public void restoreClock() {
        KronosState.kronosClock = clockBefore;
        KronosState.initialized = initializedBefore;
    }

    private static void clockAt(final long now) {
        KronosState.kronosClock = () -> now;
        KronosState.initialized = true;
    }

    @Test(timeout = 60000)
    public void aNewAccountIsInItsFreeTrial() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        clockAt(engine.getLocalUser().createdAt + TimeUnit.DAYS.toMillis(1));

        Pair<SubscriptionStatus, Long> state = new PremiumStatusChecker(engine).getPremiumStatePair();

        assertEquals(SubscriptionStatus.PREMIUM_FREE_TRIAL, state.getFirst());
        assertEquals(Long.valueOf(TimeUnit.DAYS.toMillis(29)), state.getSecond());
        assertTrue(new PremiumStatusChecker(engine).isSubscribedOrInFreeTrial());
    }

    @Test(timeout = 60000)
    public void theTrialIsOverOnceItsThirtyDaysHavePassed() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        clockAt(engine.getLocalUser().createdAt + TimeUnit.DAYS.toMillis(30));

        assertEquals(SubscriptionStatus.NONE, new PremiumStatusChecker(engine).getPremiumStatePair().getFirst());
        assertFalse(new PremiumStatusChecker(engine).isSubscribedOrInFreeTrial());
    }

    @Test
    public void withoutTheNetworkClockNoOneCountsAsPremium() throws Exception {
        OSAdapter engine = TestEngine.loggedIn();
        KronosState.initialized = false;

        assertFalse(new PremiumStatusChecker(engine).isSubscribedOrInFreeTrial());
    }
}
