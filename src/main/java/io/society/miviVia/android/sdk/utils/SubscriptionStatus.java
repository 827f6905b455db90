package io.society.miviVia.android.sdk.utils;

/**
 * The premium state that PremiumStatusChecker works out for the user: nothing (the trial is over
 * and there is no subscription), a paid subscription, or the free trial. Callers test the ordinal:
 * 0 is the only state without the premium features.
 */
public enum SubscriptionStatus {
    NONE, PREMIUM_SUBSCRIBED, PREMIUM_FREE_TRIAL
}
