/*
 * Confirm handler for the request-introductions dialog, holding the fragment and the federation
 * ids gathered for it. On confirm an empty list shows the all-subscribers-known message; otherwise
 * the ids go to the contract's requestIntroductions together with the fragment's mainContent view.
 * Cancel and dismiss do nothing.
 */
package app.invite;

import alerts.AlertDialogs;

import android.view.View;

import app.contracts.ChatSettingsFragmentContract;

import app.endpoint.FederationID;

import io.society.R;

import java.util.List;

import app.ui.ContextUtils;

import kotlin.jvm.internal.Intrinsics;

public final class IntroductionsDialogCallback implements AlertDialogs.DialogListener {
    public final ChatSettingsFragment fragment;
    public final List<FederationID> federationIds;

    public IntroductionsDialogCallback(List<FederationID> list, ChatSettingsFragment fragment) {
        this.federationIds = list;
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        Intrinsics.checkNotNullParameter(this, "this");
    }

    @Override
    public void onConfirm() {
        // An empty list never touches the contract, so it works even when the contract is unset.
        if (this.federationIds.isEmpty()) {
            ChatSettingsFragment fragment = this.fragment;
            ContextUtils.showMessage(fragment, new AllSubscribersKnownAction(fragment));
        } else {
            ChatSettingsFragment fragment = this.fragment;
            ChatSettingsFragmentContract contract = fragment.contract;
            View view = null;
            if (contract == null) {
                Intrinsics.throwUninitializedPropertyAccessException("contract");
                throw null;
            }
            List<FederationID> list = this.federationIds;
            View root = fragment.getView();
            if (root != null) {
                view = root.findViewById(R.id.mainContent);
            }
            // Throws if the fragment view or mainContent is missing.
            Intrinsics.checkNotNullExpressionValue(view, "mainContent");
            contract.requestIntroductions(list, view);
        }
    }

    @Override
    public void onDismiss() {
        Intrinsics.checkNotNullParameter(this, "this");
    }
}
