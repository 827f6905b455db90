package app.subscription2;

import app.interactors2.BillingInteractor;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.p_2;

import app.billing.BillingHelper;
import app.billing.BillingListener;
import app.contracts2.BillingContract;
import app.contracts2.BillingGate;
import app.intent.IntentLauncher;
import logging.Logger;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import g4.e_2;

import io.society.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.jvm.internal.Intrinsics;

/**
 * One listener class serves several buttons. mode picks the action: 0 opens the app URL, 1 starts
 * the subscription purchase, 2 looks for an existing subscription, and any other value retries the
 * billing connection.
 */
public final class ClickHandler implements View.OnClickListener {

    public final int mode;
    public final BillingFragment owner;

	@Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                p_2 this$0 = owner;
                int i = BillingFragment.PLACEHOLDER_ZERO;

                Intrinsics.checkNotNullParameter(this$0, "this$0");
                IntentLauncher.INSTANCE.openUrlResource(this$0.E3(), R.string.society_app_url);
                return;
            }
        case 1: {
            BillingFragment this$0 = owner;
            int i = BillingFragment.PLACEHOLDER_ZERO;
            Activity activity;
            BillingClient billingClient;
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            if (Logger.loggerCount() > 0) {
                Logger.log(null, "subscribe clicked");
            }
            // These run before any check, so the flag and button states change even when the
            // controller is null or the flow stops early without launching anything.
            this$0.purchasePending = true;
            this$0.updateButtonStates();
            BillingContract mPresenter = this$0.billingController;
            if (mPresenter != null) {
                BillingInteractor mModel = mPresenter.view;
                SkuDetails skuDetails = null;
                if (mModel.billingManager != null) {
                    BillingHelper billingHelper2 = mModel.billingManager;
                    if (!billingHelper2.skuDetails.isEmpty()) {
                        BillingHelper billingHelper3 = mModel.billingManager;
                        skuDetails = billingHelper3.skuDetails.get(0);
                    }
                }
                // Only the first entry of skuDetails is used. A missing manager, an empty list or
                // a type other than "subs" all go to onPurchaseUnknown instead of the purchase
                // flow.
                if (!Intrinsics.areEqual(skuDetails == null ? null : skuDetails.b(), "subs")) {
                    BillingListener listner = mPresenter.listener;
                    if (listner != null) {
                        listner.onPurchaseUnknown();
                    }
                } else {
                    BillingInteractor model = mPresenter.view;
                    Objects.requireNonNull(model);
                    if (skuDetails != null) {
                        ArrayList<SkuDetails> skuDetailsParamsList = new ArrayList<>();
                        skuDetailsParamsList.add(skuDetails);
                        BillingHelper bhelper = model.billingManager;
                        if (bhelper != null) {
                            bhelper.subSkus.contains(skuDetails.a());
                        }
                        // The list was just built with exactly one non-null entry. So the empty
                        // and null checks never throw, and the multi-SKU type and package checks
                        // below never run on this path.
                        if (!(!skuDetailsParamsList.isEmpty())) {
                            throw new IllegalArgumentException("SkuDetails must be provided.");
                        }
                        for (SkuDetails skuDetailsParams : skuDetailsParamsList) {
                            if (skuDetailsParams == null) {
                                throw new IllegalArgumentException("SKU cannot be null.");
                            }
                        }
                        if (skuDetailsParamsList.size() > 1) {
                            SkuDetails skuDetailsParams2 = skuDetailsParamsList.get(0);
                            String firstType = skuDetailsParams2.b();
                            for (SkuDetails skuDetailsParams3 : skuDetailsParamsList) {
                                if (!firstType.equals(skuDetailsParams3.b())) {
                                    throw new IllegalArgumentException("SKUs should have the same type.");
                                }
                            }
                            String packageNameParams = skuDetailsParams2.c();
                            if (!TextUtils.isEmpty(packageNameParams)) {
                                for (SkuDetails skuDetailsParams4 : skuDetailsParamsList) {
                                    if (!packageNameParams.equals(skuDetailsParams4.c())) {
                                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                                    }
                                }
                            } else {
                                for (SkuDetails skuDetailsParams5 : skuDetailsParamsList) {
                                    if (!TextUtils.isEmpty(skuDetailsParams5.c())) {
                                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                                    }
                                }
                            }
                        }
                        g4.c_2 billingFlowParams = new g4.c_2(null);
                        billingFlowParams.a = null;
                        billingFlowParams.d = null;
                        billingFlowParams.b = null;
                        billingFlowParams.c = null;
                        billingFlowParams.e = 0;

                        billingFlowParams.f = skuDetailsParamsList;
                        billingFlowParams.g = false;

                        g4.c_2 paramsBilling = billingFlowParams;

                        // Launch the billing flow: check client support, build the buy intent and start ProxyBillingActivity
                        BillingHelper mBillingManager = model.billingManager;
                        // The manager, its activity and its client must all be non-null. Otherwise
                        // the click ends here with no listener callback and no message.
                        if ((mBillingManager != null) && ((activity = mBillingManager.activity) != null)
                                && ((billingClient = mBillingManager.billingClient) != null)) {
                            Activity activity2 = activity;
                            BillingClient mBillingClient = billingClient;

                            // The client must be a BillingClientImpl. Any other implementation
                            // makes this cast throw ClassCastException.
                            BillingClientImpl bResult = (BillingClientImpl) mBillingClient;
                            if (!bResult.a()) {
                                bResult.c(com.android.billingclient.api.h_2.l);
                            } else {

                                g4.c_2 billingFlowParams2 = paramsBilling;
                                List<SkuDetails> listSkus = new ArrayList<>();
                                listSkus.addAll(billingFlowParams2.f);

                                // The first SKU's details and type stand for the whole request.
                                // The earlier check that all SKUs share one type is what makes
                                // this valid.
                                SkuDetails skuDetails2 = listSkus.get(0);
                                String skuType = skuDetails2.b();
                                // A "subs" item needs bResult.h. Each refusal below passes a
                                // different h_2 constant to c() and stops without starting an
                                // activity.
                                if (skuType.equals("subs") && !bResult.h) {
                                    j7.b_2.f(
                                            "BillingClient",
                                            "Current client doesn't support subscriptions.");
                                    bResult.c(com.android.billingclient.api.h_2.n);
                                } else {
                                    // A non-null b marks an update of an existing subscription. It
                                    // needs bResult.i, and it also selects which d_2 constructor
                                    // is used when bResult.j is false.
                                    boolean subscriptionUpdate = billingFlowParams2.b != null;
                                    if (subscriptionUpdate && !bResult.i) {
                                        j7.b_2.f(
                                                "BillingClient",
                                                "Current client doesn't support subscriptions update.");
                                        bResult.c(com.android.billingclient.api.h_2.o);
                                    } else {
                                        boolean hasNullSkuDetails = false;
                                        for (SkuDetails skuDetailsParams6 : billingFlowParams2.f) {
                                            if (skuDetailsParams6.c().isEmpty()) {
                                                hasNullSkuDetails = true;
                                                break;
                                            }
                                        }
                                        // With g false, a and d null and e 0 as set above, this
                                        // flag reduces to !hasNullSkuDetails: it is true only when
                                        // every SKU's c() is non-empty.
                                        boolean additionalSkusParameterNeeded =
                                                billingFlowParams2.g
                                                        || billingFlowParams2.a != null
                                                        || billingFlowParams2.d != null
                                                        || billingFlowParams2.e != 0
                                                        || !hasNullSkuDetails;
                                        // Extra buy-intent parameters need bResult.j, the same
                                        // flag that later selects the bundle-based e_2 path.
                                        if (additionalSkusParameterNeeded && !bResult.j) {
                                            j7.b_2.f(
                                                    "BillingClient",
                                                    "Current client doesn't support extra params for buy intent.");
                                            bResult.c(com.android.billingclient.api.h_2.g);
                                        } else {
                                            String extraParams = "";
                                            // Joins the SKUs' string forms with ", ". For items X
                                            // and Y this gives "X, Y", and a single item gets no
                                            // trailing separator.
                                            for (int index = 0; index < listSkus.size(); index++) {
                                                String prefix = String.valueOf(extraParams);
                                                String skuText = String.valueOf(listSkus.get(index));
                                                StringBuilder sb = new StringBuilder(skuText.length() + prefix.length());
                                                sb.append(prefix);
                                                sb.append(skuText);
                                                extraParams = sb.toString();
                                                if (index < listSkus.size() - 1) {
                                                    extraParams =
                                                            String.valueOf(extraParams).concat(", ");
                                                }
                                            }

                                            // 41 is the combined length of "Constructing buy
                                            // intent for " (28) and ", item type: " (13).
                                            StringBuilder sbPre = new StringBuilder(String.valueOf(extraParams).length() + 41 + skuType.length());
                                            sbPre.append("Constructing buy intent for ");
                                            sbPre.append(extraParams);
                                            sbPre.append(", item type: ");
                                            sbPre.append(skuType);
                                            j7.b_2.c("BillingClient", sbPre.toString());

                                            Callable callable;

                                            // When j is set, everything is passed to e_2 in a
                                            // Bundle. When it is not, one of the d_2 constructors
                                            // is used and no bundle is built.
                                            boolean reportingIAPStatusNeeded = bResult.j;
                                            if (reportingIAPStatusNeeded) {
                                                boolean enablePendingPurchases =
                                                        bResult.l;
                                                boolean consumptionFeatureEnabled =
                                                        bResult.o;
                                                String str = bResult.b;
                                                Bundle buyIntentBundle = new Bundle();
                                                buyIntentBundle.putString(
                                                        "playBillingLibraryVersion", str);
                                                if (billingFlowParams2.e != 0) {
                                                    buyIntentBundle.putInt(
                                                            "prorationMode",
                                                            billingFlowParams2.e);
                                                }
                                                if (!TextUtils.isEmpty(
                                                        billingFlowParams2.a)) {
                                                    buyIntentBundle.putString(
                                                            "accountId",
                                                            billingFlowParams2.a);
                                                }
                                                if (!TextUtils.isEmpty(
                                                        billingFlowParams2.d)) {
                                                    buyIntentBundle.putString(
                                                            "obfuscatedProfileId",
                                                            billingFlowParams2.d);
                                                }
                                                if (billingFlowParams2.g) {
                                                    buyIntentBundle.putBoolean("vr", true);
                                                }
                                                if (!TextUtils.isEmpty(
                                                        billingFlowParams2.b)) {
                                                    buyIntentBundle.putStringArrayList(
                                                            "skusToReplace",
                                                            new ArrayList<>(
                                                                    Arrays.asList(
                                                                            billingFlowParams2
                                                                                    .b)));
                                                }
                                                if (!TextUtils.isEmpty(
                                                        billingFlowParams2.c)) {
                                                    buyIntentBundle.putString(
                                                            "oldSkuPurchaseToken",
                                                            billingFlowParams2.c);
                                                }
                                                // The pending-purchases flag is sent only when both
                                                // l and o are set on the client.
                                                if (enablePendingPurchases
                                                        && consumptionFeatureEnabled) {
                                                    buyIntentBundle.putBoolean(
                                                            "enablePendingPurchases", true);
                                                }
                                                // The token is added only when the first SKU has a
                                                // non-empty "skuDetailsToken". An empty value leaves
                                                // the key out of the bundle.
                                                if (!skuDetails2
                                                        .b
                                                        .h(
                                                                "skuDetailsToken")
                                                        .isEmpty()) {
                                                    buyIntentBundle.putString(
                                                            "skuDetailsToken",
                                                            skuDetails2
                                                                    .b
                                                                    .h(
                                                                            "skuDetailsToken"));
                                                }
                                                if (!TextUtils.isEmpty(
                                                        skuDetails2.c())) {
                                                    buyIntentBundle.putString(
                                                            "skuPackageName",
                                                            skuDetails2.c());
                                                }
                                                if (!TextUtils.isEmpty(null)) {
                                                    buyIntentBundle.putString(
                                                            "accountName", null);
                                                }


                                                // The first SKU is the main item, and only the rest
                                                // go under "additionalSkus", keyed by a(). With one
                                                // SKU the key is never added.
                                                if (listSkus.size() > 1) {
                                                    ArrayList<String>
                                                            additionalSkuList =
                                                            new ArrayList<>(
                                                                    listSkus.size() - 1);
                                                    for (int index = 1;
                                                            index < listSkus.size();
                                                            index++) {
                                                        additionalSkuList.add(
                                                                listSkus.get(index).a());
                                                    }
                                                    buyIntentBundle.putStringArrayList(
                                                            "additionalSkus",
                                                            additionalSkuList);
                                                }


                                                // Picks 9 when bResult.l is set, otherwise 7 when g
                                                // is set, otherwise 6. Since g is always false here,
                                                // the result is 9 or 6.
                                                int apiVersion =
                                                        bResult.l
                                                                ? 9
                                                                : billingFlowParams2.g
                                                                        ? 7 : 6;

                                                callable = new e_2(bResult, apiVersion, skuDetails2, skuType, billingFlowParams2, buyIntentBundle);
                                            } else {
                                                if (subscriptionUpdate) {
                                                    callable = new g4.d_2(bResult, billingFlowParams2, skuDetails2);
                                                } else {
                                                    callable = new g4.d_2(bResult, skuDetails2, skuType);
                                                }
                                            }

                                            // The task is scheduled with a 5000 ms limit, and the
                                            // wait below uses the same 5000 ms. A timeout or
                                            // cancellation goes to the first catch, and any other
                                            // exception goes to the second.
                                            Future future = bResult.d(
                                                    callable,
                                                    5000L,
                                                    null);

                                            try {
                                                Bundle buyIntentBundle2 = (Bundle) future.get(
                                                        5000L,
                                                        TimeUnit.MILLISECONDS
                                                );

                                                int responseCode =
                                                        j7.b_2.a(
                                                                        buyIntentBundle2,
                                                                        "BillingClient");
                                                String string =
                                                        j7.b_2.e(
                                                                        buyIntentBundle2,
                                                                        "BillingClient");

                                                // Only a response code of 0 goes on to start the
                                                // purchase screen. Any other code is wrapped with
                                                // the message from the bundle and handed to c().
                                                if (responseCode != 0) {
                                                    // 52 covers the 41-character prefix plus up to 11
                                                    // characters for the response code. The capacity is
                                                    // only a starting size.
                                                    StringBuilder sbY = new StringBuilder(
                                                            52);
                                                    sbY.append(
                                                            "Unable to buy item, Error response code: ");
                                                    sbY.append(responseCode);
                                                    j7.b_2.f(
                                                            "BillingClient",
                                                            sbY.toString());
                                                    BillingResult.Builder resultBuilder = BillingResult.a();
                                                    resultBuilder.a = responseCode;
                                                    resultBuilder.b = string;
                                                    bResult.c(resultBuilder.a());
                                                } else {
                                                    // The screen is started from the activity held by
                                                    // the billing manager, not the fragment. It carries
                                                    // the client's receiver q and the PendingIntent
                                                    // found under "BUY_INTENT".
                                                    Intent intent2 = new Intent(activity2,
                                                            ProxyBillingActivity.class);
                                                    intent2.putExtra("result_receiver", bResult.q);
                                                    PendingIntent parcelable =
                                                            buyIntentBundle2.getParcelable("BUY_INTENT");
                                                    intent2.putExtra("BUY_INTENT", parcelable);
                                                    activity2.startActivity(intent2);
                                                    BillingResult launchResult = com.android.billingclient.api.h_2.k;
                                                }
                                            } catch (TimeoutException | CancellationException e2) {
                                                // 68 is the length of the fixed text: 50 characters
                                                // before the SKU list and 18 in "; try to
                                                // reconnect".
                                                StringBuilder sbV =
                                                        new StringBuilder(
                                                                68 + String.valueOf(extraParams).length());
                                                sbV.append(
                                                        "Time out while launching billing flow: ; for sku: ");
                                                sbV.append(extraParams);
                                                sbV.append("; try to reconnect");
                                                j7.b_2.f(
                                                        "BillingClient",
                                                        sbV.toString());
                                                bResult.c(
                                                        com.android.billingclient.api.h_2.m);
                                            } catch (Exception e3) {
                                                // 69 is one more than the timeout message because
                                                // "Exception " is one character longer than "Time
                                                // out ".
                                                StringBuilder sbWe =
                                                        new StringBuilder(
                                                                69 + String.valueOf(extraParams).length());
                                                sbWe.append(
                                                        "Exception while launching billing flow: ; for sku: ");
                                                sbWe.append(extraParams);
                                                sbWe.append("; try to reconnect");
                                                j7.b_2.f(
                                                        "BillingClient",
                                                        sbWe.toString());
                                                bResult.c(
                                                        com.android.billingclient.api.h_2.l);
                                            }
                                        }
                                    }
                                }
                            }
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
                BillingContract billingController = this$0.billingController;
                if (billingController != null) {
                    // The context comes from the clicked view and is only needed for the message
                    // string when no valid subscription is found.
                    Context mContext = view.getContext();
                    Intrinsics.checkNotNullExpressionValue(mContext, "it.context");
                    mPresenter = billingController;
                    Context context = mContext;
                    BillingInteractor model = mPresenter.view;
                    BillingHelper mBillingManager = model.billingManager;
                    if (mBillingManager != null) {
                        BillingHelper billingHelper = mBillingManager;
                        // Purchases are queried only when the client exists and its a() returns
                        // true. Otherwise the check just logs, and the user sees the unavailable
                        // message.
                        if ((billingHelper.billingClient == null || !billingHelper.billingClient.a() ? 0 : 1) != 0) {

                            BillingClient mBillingClient = billingHelper.billingClient;
                            Purchase.PurchasesResult result = mBillingClient == null ? null : mBillingClient.b("subs");
                            List<Purchase> activePurchases = result == null ? null : result.a;
                            if (!(activePurchases == null || activePurchases.isEmpty())) {
                                // There is no break, so if several purchases match, the last
                                // matching one in the list is the one kept.
                                for (Purchase activePurchase : activePurchases) {
                                    // Only purchases whose productId is in subSkus and whose a()
                                    // returns 1 count. Anything else leaves purchase null, and the
                                    // user gets the "previous purchase unavailable" message.
                                    if (billingHelper.subSkus.contains(activePurchase.c.h("productId"))
                                            && activePurchase.a() == 1) {
                                        Log.d("[BillingHelper2]", "Found valid sub: " + activePurchase.c.h("productId"));
                                        purchase = activePurchase;
                                    }
                                }
                            }
                        } else {
                            Log.d("[BillingHelper2]", "checkIfSubscribed: Not ready call later in stack");
                        }
                    }
                    // The purchase is stored as pending before verification starts, so it is
                    // already in place when the backend check begins.
                    if (purchase != null) {
                        mPresenter.pendingPurchase = purchase;
                        mPresenter.view.verifyPurchaseOnBackend(purchase);
                    } else {
                        BillingListener listner2 = mPresenter.listener;
                        if (listner2 != null) {
                            String string2 = context.getString(R.string.billing_previous_purchase_unavailable);
                            Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.stri…ous_purchase_unavailable)");
                            listner2.showMessage(string2);
                        }
                    }
                }
                return;
            }
        // Every mode other than 0, 1 and 2 lands here. The connection is retried only when the
        // controller exists.
        default: {
                BillingFragment this$0 = owner;
                int i = BillingFragment.PLACEHOLDER_ZERO;

                Intrinsics.checkNotNullParameter(this$0, "this$0");
                if (Logger.loggerCount() > 0) {
                    Logger.log(null, "retry clicked");
                }
                BillingGate billingGate = this$0.billingController;
                if (billingGate != null) {
                    ((BillingInteractor) billingGate.view).connectBillingClient();
                }
                return;
            }
        }
    }


    /**
     * mode is fixed at construction, so each instance always performs the same action.
     */
    public ClickHandler(BillingFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
