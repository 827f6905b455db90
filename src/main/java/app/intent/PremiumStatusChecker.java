/*
 * Works out whether the user has an active subscription, is in the free trial, or neither.
 * getPremiumStatePair first requires a logged-in user. It then reads the subscription from
 * SubscriptionManager and the trial state from getTrialStatus. getTrialStatus compares the local
 * user's createdAt plus Defaults.TRIAL_PERIOD with the KronosState clock.
 * isSubscribedOrInFreeTrial reduces the resulting pair to a boolean.
 */
package app.intent;

import java.util.logging.Logger;

import app.endpoint.NodeSettings;
import app.format.FormatUtils;
import app.listener.Defaults;
import app.subscription3.SubscriptionManager;
import app.wire.OSAdapter;
import app.wire.ValidationException;
import io.society.miviVia.android.sdk.utils.SubscriptionStatus;

public final class PremiumStatusChecker {
    public final OSAdapter miviVia;

    public PremiumStatusChecker(OSAdapter miviVia) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(miviVia, "miviVia");
        this.miviVia = miviVia;
    }

    public final kotlin.Pair<Boolean, Long> getTrialStatus(NodeSettings localUser) {
        Long trialPeriod = Defaults.TRIAL_PERIOD;
        // The clock must be set up first: with the flag false this throws IllegalStateException,
        // and with the flag true but no clock it throws the uninitialized-property exception.
        if (KronosState.initialized) {
            app.ntp.TimeSource kronosClock = KronosState.kronosClock;
            if (kronosClock == null) {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("kronosClock");
                throw null;
            }
            long now = kronosClock.currentTimeMillis();
            // A null local user gives createdAt -1, so trialEnd becomes TRIAL_PERIOD minus one.
            long createdAt = -1;
            if (!(localUser == null)) {
                createdAt = localUser.createdAt;
            }
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(trialPeriod, "trialPeriod");
            // For example, createdAt 1,000 and TRIAL_PERIOD 500 give trialEnd 1,500. At now 1,200,
            // timeLeft is 300 and the pair is (true, 300); at now 1,600 it is (false, -100).
            long trialEnd = trialPeriod.longValue() + createdAt;
            boolean hasTimeLeft = true;
            boolean withinTrial = now < trialEnd;
            long timeLeft = trialEnd - now;
            if (logging.Logger2.f() > 0) {
                StringBuilder message = new StringBuilder("isStillWithinSocietyFreeTrial: ").append(now).append(" < ");
                message.append(trialEnd);
                message.append(" == ");
                message.append(withinTrial);
                logging.Logger2.b(null, message.toString());
            }
            if (logging.Logger2.f() > 0) {
                logging.Logger2.b(null, "TimeLeft = " + timeLeft);
            }
            if (timeLeft <= 0) {
                hasTimeLeft = false;
            }
            return new kotlin.Pair<>(Boolean.valueOf(hasTimeLeft), Long.valueOf(timeLeft));
        }
        throw new IllegalStateException("Must call Kronos.initialize(application) before getting time");
    }

    public final kotlin.Pair<SubscriptionStatus, Long> getPremiumStatePair() {
        SubscriptionStatus subscriptionStatus = SubscriptionStatus.NONE;
        try {
            this.miviVia.checkLoggedIn();
            Logger logger = SubscriptionManager.logger;
            boolean subscribed = SubscriptionManager.Holder.INSTANCE.getSubscriptionStatus().isActive();
            // The trial state is computed before the subscription is checked, so an unready clock
            // throws out of this method even for subscribers.
            kotlin.Pair<Boolean, Long> trialStatus = getTrialStatus(this.miviVia.getLocalUser());
            // A subscription wins over the trial; the NONE case still returns the remaining time,
            // which is zero or negative there.
            if (subscribed) {
                return new kotlin.Pair<>(SubscriptionStatus.PREMIUM_SUBSCRIBED, Long.valueOf(0L));
            } else if (((Boolean) trialStatus.getFirst()).booleanValue()) {
                return new kotlin.Pair<>(SubscriptionStatus.PREMIUM_FREE_TRIAL, trialStatus.getSecond());
            } else {
                return new kotlin.Pair<>(subscriptionStatus, trialStatus.getSecond());
            }
        } catch (ValidationException e) {
            if (logging.Logger2.f() > 0) {
                logging.Logger2.b(null, FormatUtils.concat("EXCEPTION: getPremiumStatePair called ", e.getMessage()));
            }
            return new kotlin.Pair<>(subscriptionStatus, 0L);
        }
    }

    public final boolean isSubscribedOrInFreeTrial() {
        try {
            int ordinal = ((SubscriptionStatus) getPremiumStatePair().getFirst()).ordinal();
            // Ordinal 0 gives false, and 1 or 2 give true. Any other ordinal throws
            // NoWhenBranchMatchedException, which the catch below turns into false, along with
            // clock errors and any other exception.
            if (ordinal == 0) {
                return false;
            }
            if (ordinal == 1 || ordinal == 2) {
                return true;
            }
            throw new kotlin.NoWhenBranchMatchedException();
        } catch (Exception e) {
            if (logging.Logger2.f() > 0) {
                logging.Logger2.b(null, FormatUtils.concat("EXCEPTION: isSubscribedOrInFreeTrial called ", e.getMessage()));
            }
            return false;
        }
    }
}
