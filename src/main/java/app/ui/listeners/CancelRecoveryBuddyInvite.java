package app.ui.listeners;

import app.contracts2.UserContract;

import bh.k_2;

import nh.a_2;

import kotlin.jvm.internal.j_2;

import z4.h_2;

public final class CancelRecoveryBuddyInvite extends j_2 implements a_2 {
    public final UserFragment owner;

    /**
     * Confirm callback for a pending invite; it calls the same removeRecoveryBuddy as
     * RemoveRecoveryBuddy and needs contract set.
     */
    @Override
    public Object invoke() {
        UserFragment userFragment = this.owner;
        UserContract userContract = userFragment.contract;
        if (userContract != null) {
            userContract.removeRecoveryBuddy();
            return k_2.a;
        }
        h_2.l("contract");
        throw null;
    }

    public CancelRecoveryBuddyInvite(UserFragment userFragment) {
        super(0);
        this.owner = userFragment;
    }
}
