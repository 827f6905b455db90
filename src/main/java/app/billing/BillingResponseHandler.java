/*
 * Receives the billing client's asynchronous answers for purchase updates, subscription SKU
 * details and acknowledgements, and turns each into calls on the owning BillingHelper. The
 * library-facing overrides delegate to onSubscriptionSkusResult and onAcknowledgeResult, while
 * onPurchasesUpdated routes by response code itself. Results lead to processPurchases or
 * queryPurchases on the helper, and a successful details load replaces helper.skuDetails. Every
 * callback call is skipped while the helper's callback is null.
 */
package app.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import kotlin.collections.CollectionsKt;

import io.society.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BillingResponseHandler implements PurchasesUpdatedListener, SkuDetailsResponseListener, AcknowledgePurchaseResponseListener {
    /**
     * The helper's callback is read again on each response, so replacing it takes effect for the
     * next answer.
     */
    public final BillingHelper helper;

    public BillingResponseHandler(BillingHelper helper, int type) {
        this.helper = helper;
    }

    public void onAcknowledgeResult(BillingResult billingResult) {
        BillingHelper billingHelper = this.helper;
        Intrinsics.checkNotNullParameter(billingHelper, "this$0");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        Log.d("[BillingHelper2]", "acknowledgePurchase: ResponseCode: " + billingResult.getResponseCode() + " Response message: " + billingResult.getDebugMessage());
        // On success the result is only logged; any other code goes to onAcknowledgeFailed.
        if (billingResult.getResponseCode() == 0) {
            Log.d("[BillingHelper2]", "Acknowledged!!");
            return;
        }
        BillingListener listener = billingHelper.callback;
        if (listener == null) {
            return;
        }
        listener.onAcknowledgeFailed(billingResult);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        BillingHelper billingHelper = this.helper;
        Intrinsics.checkNotNullParameter(billingHelper, "this$0");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        BillingListener listener = billingHelper.callback;
        // Loading is hidden before any branch, for every response code.
        if (listener != null) {
            listener.hideLoading();
        }
        int i = billingResult.getResponseCode();
        // Code 7 (ITEM_ALREADY_OWNED) skips the switch and reloads owned subscriptions at the end.
        if (i != 7) {
            BillingListener current = billingHelper.callback;
            switch (i) {
                // -3 (SERVICE_TIMEOUT) and -1 (SERVICE_DISCONNECTED) both break out to
                // onServiceTimeout below.
                case -3:
                    break;
                case -2:
                    if (current == null) {
                        return;
                    }
                    current.onFeatureNotSupported();
                    return;
                case -1:
                    break;
                // OK with a list processes only this batch as a set, without merging it into
                // helper.purchases; OK with a null list counts as an unknown state.
                case 0:
                    if (purchases != null) {
                        Log.d("[BillingHelper2]", "purchaseUpdated: BR:" + billingResult + " \n\n PR:" + purchases);
                        billingHelper.processPurchases(CollectionsKt.toHashSet(purchases));
                        return;
                    }
                    if (current == null) {
                        return;
                    }
                    current.onUnknownPurchaseState();
                    return;
                case 1:
                    if (current == null) {
                        return;
                    }
                    current.onUserCancelled(billingResult, purchases);
                    return;
                case 2:
                    if (current == null) {
                        return;
                    }
                    current.onServiceUnavailable();
                    return;
                // 3 (BILLING_UNAVAILABLE) and 4 (ITEM_UNAVAILABLE), like any unlisted code such as
                // 5 or 6, are passed unchanged to onPurchasesResult.
                case 3:
                case 4:
                    if (current == null) {
                        return;
                    }
                    current.onPurchasesResult(billingResult, purchases);
                    return;
                default:
                    if (current == null) {
                        return;
                    }
                    current.onPurchasesResult(billingResult, purchases);
                    return;
            }
            // Service timeout or disconnection
            if (current == null) {
                return;
            }
            current.onServiceTimeout();
            return;
        }
        // Item already owned: reload the owned purchases
        billingHelper.queryPurchases();
    }

    /**
     * Loading is hidden first. Details are reported only when the list is non-null and the code is
     * 0; onSkuDetailsLoaded is called before the list is stored in helper.skuDetails. A non-null
     * list with another code, or a null list, both end in the connection error message.
     */
    public void onSubscriptionSkusResult(BillingResult billingResult, List skuDetailsList) {
        BillingHelper billingHelper = this.helper;
        Intrinsics.checkNotNullParameter(billingHelper, "this$0");
        Intrinsics.checkNotNullParameter(billingResult, "billingResult");
        BillingListener listener = billingHelper.callback;
        if (listener != null) {
            listener.hideLoading();
        }
        BillingListener current = billingHelper.callback;
        if (skuDetailsList != null) {
            Log.d("[BillingHelper2]", "getAllSubscriptionSkus: SkuList Size: " + skuDetailsList.size() + " " + skuDetailsList);
            int i = billingResult.getResponseCode();
            if (i == 0) {
                if (current != null) {
                    current.onSkuDetailsLoaded(skuDetailsList);
                }
                billingHelper.skuDetails = skuDetailsList;
                return;
            }
            Log.d("[BillingHelper2]", "getAllSkus: " + i + " Message: " + billingResult.getDebugMessage());
            if (current == null) {
                return;
            }
        } else {
            Log.d("[BillingHelper2]", "getAllSubscriptionSkus: skuDetailsLis was null");
            if (current == null) {
                return;
            }
        }
        current.showError(R.string.an_error_occured_when_trying_to_connect_to_google_billing_service);
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        // Adapts the library callback to onSubscriptionSkusResult.
        onSubscriptionSkusResult(billingResult, skuDetailsList);
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        onAcknowledgeResult(billingResult);
    }
}
