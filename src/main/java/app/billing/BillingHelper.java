/*
 * Connects the Play Billing client for subscriptions and reports its results to a BillingListener.
 * When connection setup finishes, setupListener checks subscription support and requests details
 * for the SKUs in subSkus; a BillingResponseHandler receives that answer. An item-already-owned
 * result reloads owned purchases instead. queryPurchases feeds onPurchasesQueried, which adds to
 * the shared purchases list and passes a de-duplicated set to processPurchases, where each
 * purchase is routed by its state. billingClient is read here but never created, so it must be set
 * before the service can be reached; every listener call is skipped while callback is null.
 */
package app.billing;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import kotlin.collections.CollectionsKt;

import io.society.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class BillingHelper {
    /**
     * Read by every query. While it is null, subscriptions count as unsupported and queryPurchases
     * processes only the purchases already stored.
     */
    public BillingClient billingClient;

    public FragmentActivity activity;

    public BillingListener callback;

    /**
     * SKU ids whose subscription details are requested after a successful setup; the ids are
     * copied into a fresh list for each request.
     */
    public ArrayList<String> subSkus;

    /**
     * Only BACKEND sends purchased items to verifyPurchaseOnBackend; HERE only logs them in
     * processPurchases.
     */
    public final WhereToVerify verifyLocation;

    /**
     * Cleared when setup succeeds, then replaced by the handler with the returned list when the
     * details query succeeds.
     */
    public List<SkuDetails> skuDetails;

    /**
     * Grows with every supported purchase query and is never cleared here, so later processing
     * also includes earlier results.
     */
    public final List<Purchase> purchases;

    public final BillingResponseHandler purchaseHandler;

    /**
     * Branches on the BillingClient setup response code; -1 (SERVICE_DISCONNECTED) matches no
     * branch and produces no callback.
     */
    public final BillingClientStateListener setupListener;

    public enum WhereToVerify {
        BACKEND, HERE
    }

    public BillingHelper(FragmentActivity activity, BillingListener callback, ArrayList<String> subSkus, WhereToVerify verifyLocation) {
        Intrinsics.checkNotNullParameter(subSkus, "subSkus");
        this.activity = activity;
        this.callback = callback;
        this.subSkus = subSkus;
        this.verifyLocation = verifyLocation;
        skuDetails = new ArrayList<>();
        purchases = new ArrayList<>();
        purchaseHandler = new BillingResponseHandler(this, 0);
        setupListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Intrinsics.checkNotNullParameter(billingResult, "billingResult");
                Log.d("[BillingHelper2]",
                        "onBillingSetupFinished: Response Code: " + billingResult.getResponseCode() + " Message: " + billingResult.getDebugMessage());
                int code = billingResult.getResponseCode();
                if (code == 0) {
                    BillingHelper helper = BillingHelper.this;
                    BillingListener listener = helper.callback;
                    if (listener != null) {
                        // onSetupFinished fires before the loading message, so the UI learns the
                        // client is ready before SKU loading starts.
                        listener.onSetupFinished();
                    }
                    // Load the details of all subscription SKUs
                    ArrayList<String> allOtherSkus = helper.subSkus;
                    Intrinsics.checkNotNullParameter(allOtherSkus, "allOtherSkus");
                    // Clearing first keeps a repeated setup from mixing old and new details.
                    helper.skuDetails.clear();
                    BillingListener loadingListener = helper.callback;
                    if (loadingListener != null) {
                        Activity currentActivity = helper.activity;
                        String string;
                        // Falls back to the literal "Loading" when there is no activity or the
                        // string lookup yields null.
                        if (currentActivity == null || (string = currentActivity.getString(R.string.getting_subscriptions)) == null) {
                            string = "Loading";
                        }
                        loadingListener.showLoading(string);
                    }
                    ArrayList<String> skus = new ArrayList<>();
                    skus.addAll(allOtherSkus);
                    // The details query is sent only when the SUBSCRIPTIONS feature check returns
                    // 0; a null client counts as unsupported.
                    if (helper.isSubscriptionSupported2()) {
                        ArrayList<String> skuList = new ArrayList<>(skus);
                        BillingClient client = helper.billingClient;
                        if (client != null) {
                            BillingResponseHandler skuHandler = new BillingResponseHandler(helper, 1);
                            // The result arrives later through skuHandler; a client that is not
                            // ready answers at once with a null list, which makes the handler hide
                            // loading and show the connection error.
                            client.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType("subs").build(), skuHandler);
                        }
                    } else {
                        // By this point isSubscriptionSupported2 has already shown the connection
                        // error; here loading is hidden and the missing feature is reported.
                        BillingListener hidingListener = helper.callback;
                        if (hidingListener != null) {
                            hidingListener.hideLoading();
                        }
                        BillingListener errorListener = helper.callback;
                        if (errorListener != null) {
                            errorListener.onFeatureNotSupported();
                        }
                    }
                } else if (code == 3) {
                    // Code 3 is BILLING_UNAVAILABLE. Setup is still reported as finished before
                    // the unavailability callback, so the UI leaves its waiting state.
                    BillingListener listener1 = BillingHelper.this.callback;
                    if (listener1 != null) {
                        listener1.hideLoading();
                    }
                    BillingListener listener2 = BillingHelper.this.callback;
                    if (listener2 != null) {
                        listener2.onSetupFinished();
                    }
                    BillingListener listener3 = BillingHelper.this.callback;
                    if (listener3 != null) {
                        listener3.onBillingUnavailable();
                    }
                } else if (code == 7) {
                    // Code 7 is ITEM_ALREADY_OWNED: the subscriptions the account already holds
                    // are reloaded.
                    Log.d("[BillingHelper2]", "ITEM_OWNED");
                    BillingHelper.this.queryPurchases();
                } else if (code != -1) {
                    BillingListener listener1 = BillingHelper.this.callback;
                    if (listener1 != null) {
                        listener1.hideLoading();
                    }
                    BillingListener listener2 = BillingHelper.this.callback;
                    if (listener2 != null) {
                        listener2.onSetupFinished();
                    }
                    BillingListener listener3 = BillingHelper.this.callback;
                    if (listener3 != null) {
                        listener3.onDisconnected();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d("[BillingHelper2]", "onBillingServiceDisconnected:");
                BillingListener listener = BillingHelper.this.callback;
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        };
    }

    /**
     * Always ends in onPurchasesQueried. Without a client it goes there at once with null; with a
     * client it passes on only the list from the async answer and ignores its BillingResult.
     */
    public final void queryPurchases() {
        Log.d("[BillingHelper2]", "queryPurchasesAsync called");
        BillingClient client = this.billingClient;
        if (client == null) {
            onPurchasesQueried(null);
        } else {
            client.queryPurchasesAsync("subs", (billingResult, list) -> onPurchasesQueried(list));
        }
    }

    /**
     * Adds the list only when subscriptions are supported, then processes the whole accumulated
     * list as a HashSet, which drops entries equal under Purchase.equals. Example: two queries
     * that both return an equal purchase A leave purchases as [A, A] but pass {A}. A null list
     * still processes the stored purchases.
     */
    public final void onPurchasesQueried(List<Purchase> list) {
        if (isSubscriptionSupported2()) {
            if (list != null) {
                this.purchases.addAll(list);
            }
            Log.d("[BillingHelper2]", "queryPurchasesAsync SUBS results: " + (list == null ? null : Integer.valueOf(list.size())));
        }
        processPurchases(CollectionsKt.toHashSet(this.purchases));
    }

    /**
     * True only for code 0. Code -1 shows the connection error. A null client or any other code
     * logs the debug message, shows the same error and reports onFeatureNotSupported. These side
     * effects happen on every call, including calls from onPurchasesQueried.
     */
    public final boolean isSubscriptionSupported2() {
        BillingClient client = this.billingClient;
        BillingResult br;
        Integer code;
        if (client == null) {
            br = null;
        } else {
            br = client.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        }
        if (br == null) {
            code = null;
        } else {
            code = Integer.valueOf(br.getResponseCode());
        }
        if (code != null && code.intValue() == -1) {
            BillingListener billingListener = this.callback;
            if (billingListener != null) {
                billingListener.showError(R.string.an_error_occured_when_trying_to_connect_to_google_billing_service);
            }
            return false;
        } else if (code != null && code.intValue() == 0) {
            return true;
        } else {
            Log.w("[BillingHelper2]", "isSubscriptionSupported() error: " + (br != null ? br.getDebugMessage() : null));
            BillingListener billingListener2 = this.callback;
            if (billingListener2 != null) {
                billingListener2.showError(R.string.an_error_occured_when_trying_to_connect_to_google_billing_service);
            }
            BillingListener billingListener3 = this.callback;
            if (billingListener3 != null) {
                billingListener3.onFeatureNotSupported();
            }
            return false;
        }
    }

    /**
     * Reports the whole set first, then routes each purchase by state: 1 (PURCHASED) goes to
     * backend verification, 2 (PENDING) to onPurchasePending, and anything else, such as 0, to
     * onUnknownPurchaseState. An empty set produces only onPurchasesProcessed.
     */
    public final void processPurchases(HashSet<Purchase> set) {
        BillingListener listener = this.callback;
        if (listener != null) {
            listener.onPurchasesProcessed(set);
        }
        for (Purchase purchase : set) {
            Log.d("[BillingHelper2]", "processPurchases: Processing - " + purchase);
            Log.d("[BillingHelper2]", "processPurchases: Purchase State - " + purchase.getPurchaseState());
            int state = purchase.getPurchaseState();
            if (state == 1) {
                // Purchased: verification is only done on the backend
                switch (this.verifyLocation) {
                    case BACKEND: {
                        BillingListener verifyListener = this.callback;
                        if (verifyListener != null) {
                            verifyListener.verifyPurchaseOnBackend(purchase);
                        }
                        break;
                    }
                    // With HERE a purchased item is only logged; it is neither verified nor
                    // acknowledged by this code.
                    default:
                        Log.d("[BillingHelper2]",
                                "verifyAndAcknowledgePurchase: Set to incorrect validation location -> " + this.verifyLocation.name()
                                + " should be WhereToVerify.BACKEND");
                        break;
                }
            } else if (state == 2) {
                BillingListener pendingListener = this.callback;
                if (pendingListener != null) {
                    pendingListener.onPurchasePending(purchase);
                }
            } else {
                BillingListener unknownListener = this.callback;
                if (unknownListener != null) {
                    unknownListener.onUnknownPurchaseState();
                }
            }
        }
    }

}
