package app.subscription3;

/**
 * The state of a subscription. Subscription.isActive and transitionTo switch on the ordinals: 3 and
 * 4 are active, 0 is the initial state and 9 may move to any state.
 */
public enum RecordSet {
    unknown, unSubscribed, pending, subscribed, inGracePeriod, onHold, paused, validating, validated, unbind
}
