/*
 * Click handler for a chat settings control that takes one of two paths, chosen at construction.
 * When invite is true, it asks the fragment's contract to run a contract launch action, passing
 * the main content view and the inviting message. Otherwise, and only while the fragment has an
 * active conversation, it starts the contract's ask-for-introductions coroutine in the contract's
 * scope.
 */
package app.invite;

import android.view.View;

import app.contracts.AskForIntroductionsCoroutine;

import app.contracts.ChatSettingsFragmentContract;

import app.contracts.ContractLaunchAction;

import app.listener2.AppHelpersKt;

import io.society.R;

import kotlin.jvm.internal.Intrinsics;

public final class InviteClickListener implements View.OnClickListener {
    public final boolean invite;
    public final ChatSettingsFragment fragment;

    public InviteClickListener(boolean isInvite, ChatSettingsFragment fragment) {
        this.invite = isInvite;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        boolean isInvite = this.invite;
        ChatSettingsFragment fragment = this.fragment;
        View contentView = null;
        if (isInvite) {
            // contract must be initialized before any click arrives; reading it while unset throws
            // an uninitialized-property exception.
            ChatSettingsFragmentContract contract = fragment.contract;
            if (contract == null) {
                Intrinsics.throwUninitializedPropertyAccessException("contract");
                throw null;
            }

            View rootView = fragment.getView();
            if (rootView != null) {
                contentView = rootView.findViewById(R.id.mainContent);
            }

            String inviting = contentView.getContext().getString(R.string.inviting);
            contract.runIfAllowed(contentView, inviting, new ContractLaunchAction(contract));

        } else if (fragment.getActiveConversation() != null) {
            // This branch runs only when invite is false and an active conversation exists; with
            // no active conversation the click does nothing.
            ChatSettingsFragmentContract contract = fragment.contract;
            if (contract == null) {
                Intrinsics.throwUninitializedPropertyAccessException("contract");
                throw null;
            }

            AppHelpersKt.asyncCoroutineWithDefaults$default(contract.contractScope, null, 0, new AskForIntroductionsCoroutine(contract, null), 3, null);
        }
    }
}
