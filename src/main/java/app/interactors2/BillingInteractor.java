/*
 * Connects an Android activity to Google Play Billing and sends purchases to the core network for
 * validation. connectBillingClient creates a BillingHelper from the stored activity, listener and
 * SKUs the first time it runs. On every run it builds a fresh BillingClient on that helper, takes
 * the listener through its connecting, progress and message callbacks, and starts the connection.
 * verifyPurchaseOnBackend works on its own: it turns a Purchase's signature and JSON into a
 * Subscription, sends a validateSubscription message, and records the subscription whether or not
 * the send got through.
 */
package app.interactors2;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.billing.BillingHelper;
import app.billing.BillingListener;
import app.dispatch.Message;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import logging.Logger2;
import app.subscription3.Store;
import app.subscription3.Subscription;
import app.subscription3.SubscriptionManager;
import app.subscription3.RecordSet;
import app.text.JsonObject;
import app.wire.OSAdapter;
import app.wire.ValidationException;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class BillingInteractor extends MiviViaInteractor2 {
    public FragmentActivity activity;
    /**
     * Null until the first connectBillingClient call creates it. Later calls reuse it, but each
     * one builds and stores a new BillingClient on it.
     */
    public BillingHelper billingManager;
    public BillingListener listener;
    /**
     * Product ids, handed to the helper only when the helper is first created.
     */
    public ArrayList<String> skus;
    /** Tells the billing screen of subscription changes while it is shown. */
    public final SubscriptionManager remoteService = SubscriptionManager.getInstance();

    /**
     * Only stores the arguments; nothing touches billing until connectBillingClient runs.
     */
    public BillingInteractor(FragmentActivity activity, ArrayList<String> skus, BillingListener listener) {
        super(null, null, 3);
        this.activity = activity;
        this.skus = skus;
        this.listener = listener;
    }

    /**
     * On the first call this creates the helper, set to verify on the backend, then calls itself
     * once. That second pass takes the other branch with the new helper.
     */
    public final void connectBillingClient() {
        BillingHelper helper = this.billingManager;
        if (helper == null) {
            this.billingManager = new BillingHelper(
                    this.activity,
                    this.listener,
                    this.skus,
                    BillingHelper.WhereToVerify.BACKEND
            );
            connectBillingClient();
        } else if (helper != null) {
            Activity helperActivity = helper.activity;
            // If the helper has no activity, the call does nothing: no client is built and no
            // callback fires.
            if (helperActivity != null) {
                Context applicationContext = helperActivity.getApplicationContext();
                PurchasesUpdatedListener purchasesListener = helper.purchaseHandler;
                // Both checks throw before the client is built and before any callback fires, so
                // the listener never gets onConnecting on this path.
                if (applicationContext == null) {
                    throw new IllegalArgumentException("Please provide a valid Context.");
                }
                if (purchasesListener == null) {
                    throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                }
                // Replaces whatever client was stored before, so calling again rebuilds the client
                // rather than reusing the previous one.
                helper.billingClient = BillingClient.newBuilder(applicationContext).setListener(purchasesListener).enablePendingPurchases().build();
                // The callbacks fire in the order onConnecting, showProgress, showMessage, and
                // each is skipped when the helper's callback is null.
                BillingListener connectingListener = helper.callback;
                if (connectingListener != null) {
                    connectingListener.onConnecting();
                }
                BillingListener progressListener = helper.callback;
                if (progressListener != null) {
                    progressListener.showProgress();
                }
                BillingListener messageListener = helper.callback;
                if (messageListener != null) {
                    Activity messageActivity = helper.activity;
                    String string;
                    // Falls back to the literal "Loading" when there is no activity or the
                    // resource lookup gives null.
                    if (messageActivity == null || (string = messageActivity.getString(io.society.R.string.starting_connection)) == null) {
                        string = "Loading";
                    }
                    messageListener.showMessage(string);
                }
                BillingClient client = helper.billingClient;
                // A client that is already ready gets no new connection; instead the listener gets
                // hideProgress and then onConnected at once.
                if (client != null && !client.isReady()) {
                    BillingClient currentClient = helper.billingClient;
                    if (currentClient != null) {
                        // Binds to the Play Store's billing service; the helper's setup listener
                        // gets the result, "billing unavailable" where there is no Play Store.
                        currentClient.startConnection(helper.setupListener);
                    }
                } else {
                    BillingListener readyListener = helper.callback;
                    if (readyListener != null) {
                        readyListener.hideProgress();
                    }
                    BillingListener connectedListener = helper.callback;
                    if (connectedListener != null) {
                        connectedListener.onConnected();
                    }
                }
            }
        }
    }

    /**
     * The signature and JSON are read first, then checkLoggedIn runs, then a ValidationException
     * is thrown unless the platform store is Google Play.
     */
    public final void verifyPurchaseOnBackend(Purchase purchase) {
        if (Logger2.getLevel() > 0) {
            Logger2.debug(null, "verifyPurchaseOnBackend");
        }
        OSAdapter adapter = miviVia;
        String signature = purchase.getSignature();
        String originalJson = purchase.getOriginalJson();
        adapter.checkLoggedIn();
        if (!Store.googlePlay.equals(OSAdapter.platform.getStore())) {
            throw new ValidationException("Only Android devices can make this call");
        }
        SubscriptionManager subscriptionManager = SubscriptionManager.Holder.INSTANCE;
        Logger logger = SubscriptionManager.logger;
        Level level = Level.FINE;
        logger.log(level, "Validating subscription signature");
        JsonObject json = new JsonObject(originalJson);
        String packageName = json.getString("packageName");
        String orderId = json.getString("orderId");
        // The Subscription starts in the validating record state and holds the signature, the raw
        // JSON, and the package name and order id parsed from that JSON.
        Subscription subscription = new Subscription(signature, originalJson, packageName, orderId, RecordSet.validating);
        EndpointID endpointID = EndpointManager.getLocalEndpointID();
        Message message = new Message();
        message.command = Message.Command.validateSubscription;
        message.origin = endpointID;
        message.payload = subscription;
        // A false result means there is no core connection, so the subscription is marked deferred
        // instead of being dropped.
        if (!subscriptionManager.coreSender.send(message, message.toString())) {
            logger.log(level, "Can not validate signature because we need to attached to core network");
            subscription.setDeferred(true);
        } else {
            logger.log(level, "Sent validate subscription to core");
        }
        // Runs in both outcomes, so a deferred subscription is still added to the manager.
        subscriptionManager.addSubscription(subscription);
    }
}
