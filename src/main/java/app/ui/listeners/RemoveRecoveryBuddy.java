/*
 * A no-argument callback for the remove-buddy dialog: invoking it calls removeRecoveryBuddy on the
 * owner fragment's contract and returns Unit, throwing if contract is unset.
 */
package app.ui.listeners;

import app.contracts2.UserContract;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.internal.Intrinsics;

public final class RemoveRecoveryBuddy extends Lambda implements Function0 {
    public final UserFragment owner;

    @Override
    public Object invoke() {
        UserFragment userFragment = this.owner;
        UserContract userContract = userFragment.contract;
        if (userContract != null) {
            userContract.removeRecoveryBuddy();
            return Unit.INSTANCE;
        }
        Intrinsics.throwUninitializedPropertyAccessException("contract");
        throw null;
    }

    public RemoveRecoveryBuddy(UserFragment userFragment) {
        // The fragment's contract is read only when invoke runs, so it may be set after
        // construction.
        super(0);
        this.owner = userFragment;
    }
}
