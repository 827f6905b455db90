/*
 * Callback contract through which the billing helper and its response handler report connection,
 * loading, SKU, purchase and error events to the UI. Each call site checks the listener for null
 * first, and loading is always hidden before any result callback from the response handler.
 */
package app.billing;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.BillingResult;

import java.util.HashSet;
import java.util.List;

public interface BillingListener {
    void hideLoading();

    void onAcknowledgeFailed(BillingResult billingResult);

    void onBillingUnavailable();

    void onDisconnected();

    void onFeatureNotSupported();

    void onNoPurchase();

    void onNoSubscriptions();

    void onPurchaseAcknowledged(Purchase purchase);

    void onPurchasePending(Purchase purchase);

    void onAlreadyAcknowledged(Purchase purchase);

    /**
     * Receives the full de-duplicated set before any per-purchase callback for the same batch.
     */
    void onPurchasesProcessed(HashSet<Purchase> set);

    void onPurchasesResult(BillingResult billingResult, List<Purchase> list);

    void onServiceTimeout();

    void onServiceUnavailable();

    void onSetupFinished();

    void onSkuDetailsLoaded(List<? extends SkuDetails> skuLis);

    void onSkusLoadingStarted();

    void onUnknownPurchaseState();

    void onUserCancelled(BillingResult billingResult, List<Purchase> purchases);

    /**
     * Takes a string resource id, not text.
     */
    void showError(int strRef);

    void showLoading(String message);

    void showMessage(String message);

    void verifyPurchaseOnBackend(Purchase purchase);

    void onConnecting();

    void showProgress();

    void hideProgress();

    void onConnected();
}
