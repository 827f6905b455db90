package app.billing;

import kotlin.jvm.internal.Intrinsics;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import app.collect.o_2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.c_2;
import com.android.billingclient.api.h_2;
import com.android.billingclient.api.i_2;

import g4.g_2;

import io.society.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Future;

/**
 * Connects the billing client to a BillingListener for subscription SKUs. All listener calls are
 * skipped when callback is null.
 */
public final class BillingHelper {
    public com.android.billingclient.api.a_2 billingClient;

    public FragmentActivity activity;

    public BillingListener callback;

    public ArrayList<String> subSkus;

    public final WhereToVerify verifyLocation;

    public List<SkuDetails> skuDetails;

    public final List<Purchase> purchases;

    public final BillingResponseHandler purchaseHandler;

    public final g4.b_2 setupListener;

    public enum WhereToVerify {
        BACKEND, HERE
    }

    public BillingHelper(FragmentActivity activity, BillingListener callback, ArrayList<String> subSkus, WhereToVerify verifyLocation) {
        Intrinsics.checkNotNullParameter(subSkus, "subSkus");
        this.activity = activity;
        this.callback = callback;
        this.subSkus = subSkus;
        this.verifyLocation = verifyLocation;
        // Both lists start empty and non-null, so the handlers can clear or add to them without a
        // null check.
        skuDetails = new ArrayList<>();
        purchases = new ArrayList<>();
        purchaseHandler = new BillingResponseHandler(this, 0);
        setupListener = new g4.b_2() {
            @Override
            public void a(c_2 billingResult) {
                // Code 0 loads SKU details. Code 3 reports billing as unavailable. Code 7
                // re-queries owned purchases. Code -1 does nothing. Any other code reports a
                // disconnect.
                Intrinsics.checkNotNullParameter(billingResult, "billingResult");
                Log.d("[BillingHelper2]",
                        "onBillingSetupFinished: Response Code: " + billingResult.a + " Message: " + billingResult.b);
                int code = billingResult.a;
                if (code == 0) {
                    BillingHelper helper = BillingHelper.this;
                    BillingListener listener = helper.callback;
                    if (listener != null) {
                        listener.onSetupFinished();
                    }
                    // Load the details of all subscription SKUs
                    ArrayList<String> allOtherSkus = helper.subSkus;
                    Intrinsics.checkNotNullParameter(allOtherSkus, "allOtherSkus");
                    // Earlier SKU details are dropped before the new query, so a failed query
                    // leaves skuDetails empty.
                    helper.skuDetails.clear();
                    BillingListener loadingListener = helper.callback;
                    if (loadingListener != null) {
                        Activity currentActivity = helper.activity;
                        String string;
                        // Falls back to "Loading" when there is no activity to resolve the string
                        // resource from.
                        if (currentActivity == null || (string = currentActivity.getString(R.string.getting_subscriptions)) == null) {
                            string = "Loading";
                        }
                        loadingListener.showLoading(string);
                    }
                    ArrayList<String> skus = new ArrayList<>();
                    skus.addAll(allOtherSkus);
                    // This check has side effects: when the answer is no, it already calls
                    // showError and may call onFeatureNotSupported on the listener.
                    if (helper.isSubscriptionSupported2()) {
                        ArrayList<String> skuList = new ArrayList<>(skus);
                        com.android.billingclient.api.a_2 client = helper.billingClient;
                        if (client != null) {
                            BillingResponseHandler skuHandler = new BillingResponseHandler(helper, 1);
                            com.android.billingclient.api.b_2 clientImpl = (com.android.billingclient.api.b_2) client;
                            c_2 result;
                            if (!clientImpl.a()) {
                                result = h_2.l;
                            } else if (TextUtils.isEmpty("subs")) {
                                j7.b_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                                result = h_2.f;
                            } else {
                                // A non-null Future means the query was started, and its result
                                // arrives later through skuHandler. The 30000 ms value is passed
                                // along with it.
                                if ((Future) clientImpl.d(new i_2(clientImpl, "subs", skuList, null, skuHandler), 30000L, new g_2(skuHandler))
                                        != null) {
                                    return;
                                }
                                result = clientImpl.f();
                            }
                            // The null list makes the handler hide loading and show the connection
                            // error.
                            skuHandler.onSubscriptionSkusResult(result, null);
                        }
                    } else {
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
            public void b() {
                Log.d("[BillingHelper2]", "onBillingServiceDisconnected:");
                BillingListener listener = BillingHelper.this.callback;
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        };
    }

    /**
     * Purchases are added to this.purchases and never removed here. Each call therefore passes on
     * everything gathered by earlier calls too.
     */
    public final void queryPurchases() {
        Purchase.a_2 subsResult;
        Log.d("[BillingHelper2]", "queryPurchasesAsync called");
        com.android.billingclient.api.a_2 client = this.billingClient;
        if (client == null) {
            // A null client gives no result. isSubscriptionSupported2 then reports an error, and
            // processPurchases still runs with the purchases already held.
            subsResult = null;
        } else {
            subsResult = client.b("subs");
        }
        // When subscriptions are not supported, the fresh result is ignored, but the stored
        // purchases are still processed.
        if (isSubscriptionSupported2()) {
            if (subsResult != null) {
                List<Purchase> list = subsResult.a;
                if (list != null) {
                    this.purchases.addAll(list);
                }
            }
            Integer valueOf = null;
            if (subsResult != null) {
                List<Purchase> list2 = subsResult.a;
                if (list2 != null) {
                    valueOf = Integer.valueOf(list2.size());
                }
            }
            Log.d("[BillingHelper2]", "queryPurchasesAsync SUBS results: " + valueOf);
        }
        processPurchases(o_2.o0(this.purchases));
    }

    /**
     * Returns true only for a zero code. A -1 code shows an error. A null client or any other code
     * also calls onFeatureNotSupported after the error.
     */
    public final boolean isSubscriptionSupported2() {
        com.android.billingclient.api.a_2 client = this.billingClient;
        c_2 br;
        Integer code;
        if (client == null) {
            br = null;
        } else {
            com.android.billingclient.api.b_2 clientImpl = (com.android.billingclient.api.b_2) client;
            if (!clientImpl.a()) {
                br = h_2.l;
            } else if (clientImpl.h) {
                br = h_2.k;
            } else {
                br = h_2.h;
            }
        }
        if (br == null) {
            code = null;
        } else {
            code = Integer.valueOf(br.a);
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
            Log.w("[BillingHelper2]", "isSubscriptionSupported() error: " + (br != null ? br.b : null));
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
     * The whole set goes to onPurchasesProcessed before any single purchase is handled. Each
     * purchase then gives at most one listener call.
     */
    public final void processPurchases(HashSet<Purchase> set) {
        BillingListener listener = this.callback;
        if (listener != null) {
            listener.onPurchasesProcessed(set);
        }
        for (Purchase purchase : set) {
            Log.d("[BillingHelper2]", "processPurchases: Processing - " + purchase);
            Log.d("[BillingHelper2]", "processPurchases: Purchase State - " + purchase.a());
            int state = purchase.a();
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
                    // With HERE, a purchased item is only logged and never reaches verification or
                    // acknowledgement.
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
                // Called once per purchase in an unhandled state, so the listener may receive it
                // several times in one pass.
                BillingListener unknownListener = this.callback;
                if (unknownListener != null) {
                    unknownListener.onUnknownPurchaseState();
                }
            }
        }
    }

}
