/*
 * Handles clicks for the subscription screen, running one of four actions chosen by the mode fixed
 * at construction: open the app URL, start a subscription purchase, restore an earlier
 * subscription, or reconnect the billing client. Every branch except the URL one goes through the
 * owning BillingFragment's billingController, its view (a BillingInteractor) and that view's
 * billingManager, and each branch returns early when a link in that chain is null. The restore
 * branch queries active purchases asynchronously and finishes in onActivePurchases from the
 * callback. When the client is not ready, it calls that method directly with a null list, so the
 * user gets the unavailable message.
 */
package app.subscription2;

import app.interactors2.BillingInteractor;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.billing.BillingHelper;
import app.billing.BillingListener;
import app.contracts2.BillingContract;
import app.contracts2.BaseViewModel2;
import app.intent.IntentLauncher;
import logging.Logger;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import io.society.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 opens the URL, 1 subscribes, 2 restores, and any other
     * value retries the billing connection.
     */
    public final int mode;
    public final BillingFragment owner;

	@Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                Fragment this$0 = owner;
                int i = BillingFragment.PLACEHOLDER_ZERO;

                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // requireContext throws if the fragment is not attached, so this branch relies on
                // the click arriving while the fragment is attached.
                IntentLauncher.INSTANCE.openUrlResource(this$0.requireContext(), R.string.society_app_url);
                return;
            }
        case 1: {
            BillingFragment this$0 = owner;
            int i = BillingFragment.PLACEHOLDER_ZERO;
            Activity activity;
            BillingClient billingClient;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            // Logging happens only when at least one logger is registered.
            if (Logger.loggerCount() > 0) {
                Logger.log(null, "subscribe clicked");
            }
            // The pending flag and button refresh happen before any billing check, so the buttons
            // change even when no purchase flow is launched afterwards.
            this$0.purchasePending = true;
            this$0.updateButtonStates();
            BillingContract mPresenter = this$0.billingController;
            // Without a controller the click ends after the button update.
            if (mPresenter != null) {
                BillingInteractor mModel = mPresenter.view;
                SkuDetails skuDetails = null;
                if (mModel.billingManager != null) {
                    BillingHelper billingHelper2 = mModel.billingManager;
                    // Only the first loaded SkuDetails is considered; a missing manager or an
                    // empty list leaves skuDetails null.
                    if (!billingHelper2.skuDetails.isEmpty()) {
                        BillingHelper billingHelper3 = mModel.billingManager;
                        skuDetails = billingHelper3.skuDetails.get(0);
                    }
                }
                // A null skuDetails yields a null type, which never equals "subs", so both a
                // missing product and a non-subscription product (for example type "inapp") end in
                // onUnknownPurchaseState.
                if (!Intrinsics.areEqual(skuDetails == null ? null : skuDetails.getType(), "subs")) {
                    BillingListener listner = mPresenter.listener;
                    if (listner != null) {
                        listner.onUnknownPurchaseState();
                    }
                } else {
                    BillingInteractor model = mPresenter.view;
                    Objects.requireNonNull(model);
                    if (skuDetails != null) {
                        BillingHelper bhelper = model.billingManager;
                        if (bhelper != null) {
                            bhelper.subSkus.contains(skuDetails.getSku());
                        }
                        // The flow parameters carry just this one product's details.
                        BillingFlowParams paramsBilling = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();

                        // Launch the billing flow: the client checks its support and starts ProxyBillingActivity
                        BillingHelper mBillingManager = model.billingManager;
                        if ((mBillingManager != null) && ((activity = mBillingManager.activity) != null)
                                && ((billingClient = mBillingManager.billingClient) != null)) {
                            // Refusals and the purchase itself come back through the client's
                            // purchases-updated listener.
                            billingClient.launchBillingFlow(activity, paramsBilling);
                        }
                    }
                }
            }
            return;
        }
            case 2: {
                BillingFragment this$0 = owner;
                int i = BillingFragment.PLACEHOLDER_ZERO;
                BillingContract mPresenter;
                Purchase purchase = null;

                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Without a controller the restore click does nothing.
                BillingContract billingController = this$0.billingController;
                if (billingController != null) {
                    // The context comes from the clicked view and is used later only to load the
                    // message string.
                    Context mContext = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(mContext, "it.context");
                    mPresenter = billingController;
                    Context context = mContext;
                    BillingInteractor model = mPresenter.view;
                    BillingHelper mBillingManager = model.billingManager;
                    if (mBillingManager != null) {
                        BillingHelper billingHelper = mBillingManager;
                        // Purchases are queried only when the client exists and is ready
                        // (asynchronously). Otherwise the check just logs, and the user sees the unavailable
                        // message.
                        if ((billingHelper.billingClient == null || !billingHelper.billingClient.isReady() ? 0 : 1) != 0) {

                            BillingClient mBillingClient = billingHelper.billingClient;
                            BillingContract presenter = mPresenter;
                            // The callback passes only the purchase list on to onActivePurchases.
                            // The return stops the direct call below, so onActivePurchases runs
                            // once per click.
                            mBillingClient.queryPurchasesAsync("subs", (result, activePurchases) -> onActivePurchases(presenter, context, billingHelper, activePurchases));
                            return;
                        } else {
                            Log.d("[BillingHelper2]", "checkIfSubscribed: Not ready call later in stack");
                        }
                    }
                    // Reached when the manager is null or the client is not ready. The null list
                    // sends onActivePurchases straight to the unavailable message, so it never
                    // reads billingHelper.
                    onActivePurchases(mPresenter, context, mBillingManager, null);
                }
                return;
            }
        default: {
                BillingFragment this$0 = owner;
                int i = BillingFragment.PLACEHOLDER_ZERO;

                Intrinsics.checkNotNullParameter(this$0, "this$0");
                if (Logger.loggerCount() > 0) {
                    Logger.log(null, "retry clicked");
                }
                // Retry asks the controller's view to connect the billing client again. A missing
                // controller makes the click do nothing.
                BaseViewModel2 billingGate = this$0.billingController;
                if (billingGate != null) {
                    ((BillingInteractor) billingGate.view).connectBillingClient();
                }
                return;
            }
        }
    }


    /**
     * Takes the purchased subscription among the active purchases, if any, to backend verification;
     * otherwise tells the user that no previous purchase is available.
     */
    private static void onActivePurchases(BillingContract mPresenter, Context context, BillingHelper billingHelper, List<Purchase> activePurchases) {
        // Stays null unless some active purchase matches the filter below.
        Purchase purchase = null;
        if (!(activePurchases == null || activePurchases.isEmpty())) {
            // The loop does not stop at a match, so the last matching purchase wins. With matching
            // purchases A then B, B is verified.
            for (Purchase activePurchase : activePurchases) {
                // Only purchases whose productId is in subSkus and whose state is purchased
                // count. Anything else leaves purchase null, and the user gets the "previous
                // purchase unavailable" message.
                if (billingHelper.subSkus.contains(activePurchase.getSkus().get(0))
                        && activePurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Log.d("[BillingHelper2]", "Found valid sub: " + activePurchase.getSkus().get(0));
                    purchase = activePurchase;
                }
            }
        }
        if (purchase != null) {
            // The chosen purchase is stored on the controller as pending before backend
            // verification starts.
            mPresenter.pendingPurchase = purchase;
            mPresenter.view.verifyPurchaseOnBackend(purchase);
        } else {
            BillingListener listner2 = mPresenter.listener;
            // With no listener, the missing purchase is not reported to the user.
            if (listner2 != null) {
                String string2 = context.getString(R.string.billing_previous_purchase_unavailable);
                Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.stri…ous_purchase_unavailable)");
                listner2.showMessage(string2);
            }
        }
    }

    /**
     * Both values are kept as given; owner is not checked here, and the null check happens in each
     * branch of onClick.
     */
    public ClickHandler(BillingFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
