/*
 * Runnable that performs one of two deferred steps on a BillingContract, chosen by the action code
 * given at construction.
 */
package app.contracts2;

import com.android.billingclient.api.Purchase;

import kotlin.jvm.internal.Intrinsics;

public final class BillingCallbackRunnable implements Runnable {
    public final BillingContract contract;
    public final int action;

    public BillingCallbackRunnable(BillingContract contract, int action) {
        this.action = action;
        this.contract = contract;
    }

    @Override
    public final void run() {
        // Action 0 sends the pending purchase, if one is set, to the view for backend
        // verification; every other code clears justValidated.
        switch (this.action) {
            case 0: {
                BillingContract contract = this.contract;
                Intrinsics.checkNotNullParameter(contract, "this$0");

                Purchase purchase = contract.pendingPurchase;
                // pendingPurchase is read when the runnable runs, not when it is built, so a
                // purchase set or cleared in between decides the outcome.
                if (purchase != null) {
                    contract.view.verifyPurchaseOnBackend(purchase);
                }
                return;
            }
            default: {
                BillingContract contract = this.contract;
                Intrinsics.checkNotNullParameter(contract, "this$0");
                contract.justValidated = false;
                return;
            }
        }
    }
}
