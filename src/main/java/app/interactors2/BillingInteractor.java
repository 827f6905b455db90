package app.interactors2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import androidx.fragment.app.FragmentActivity;

import app.billing.BillingHelper;
import app.billing.BillingListener;
import app.billing.PurchaseUpdateListener;
import app.billinglog.BillingLog;
import app.billingsupport.PurchasesReceiver;
import app.billingsupport.SetupListener;
import app.broadcast.BroadcastManager;
import app.dispatch.Message;
import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import logging.Logger2;
import app.subscription3.Store;
import app.subscription3.Subscription;
import app.subscription3.SubscriptionManager;
import app.subscription3.SubscriptionStatus;
import app.text.JsonObject;
import app.wire.OSAdapter;
import app.wire.ValidationException;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.BillingResults;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Interactor that sets up a billing connection for the given SKUs and sends purchases to the
 * backend for validation.
 */
public final class BillingInteractor extends MiviViaInteractor2 {
    public FragmentActivity activity;
    public BillingHelper billingManager;
    public BillingListener listener;
    public ArrayList<String> skus;

    /**
     * billingManager stays null until connectBillingClient first runs.
     */
    public BillingInteractor(FragmentActivity activity, ArrayList<String> skus, BillingListener listener) {
        super(null, null, 3);
        this.activity = activity;
        this.skus = skus;
        this.listener = listener;
    }

    public final void connectBillingClient() {
        BillingHelper helper = this.billingManager;
        // On the first call a BillingHelper that verifies on the backend is built. The method then
        // calls itself once to take the setup branch.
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
            // Nothing happens when the helper has no activity.
            if (helperActivity != null) {
                Context applicationContext = helperActivity.getApplicationContext();
                PurchaseUpdateListener purchasesListener = helper.purchasesListener;
                // Both checks run before any client is built. A missing context or purchase
                // listener throws IllegalArgumentException.
                if (applicationContext == null) {
                    throw new IllegalArgumentException("Please provide a valid Context.");
                }
                if (purchasesListener == null) {
                    throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
                }
                // Every call builds a new client that replaces the earlier one, so the readiness
                // check below is made on the new client.
                helper.billingClient = new BillingClientImpl(true, applicationContext, purchasesListener);
                BillingListener connectingListener = helper.listener;
                if (connectingListener != null) {
                    connectingListener.onConnecting();
                }
                BillingListener progressListener = helper.listener;
                if (progressListener != null) {
                    progressListener.showProgress();
                }
                BillingListener messageListener = helper.listener;
                if (messageListener != null) {
                    Activity messageActivity = helper.activity;
                    String string;
                    // Falls back to "Loading" when there is no activity or the string resolves to
                    // null.
                    if (messageActivity == null || (string = messageActivity.getString(io.society.R.string.starting_connection)) == null) {
                        string = "Loading";
                    }
                    messageListener.showMessage(string);
                }
                BillingClient client = helper.billingClient;
                // A client that is already ready skips setup and goes straight to hideProgress and
                // onConnected.
                if (client != null && !client.isReady()) {
                    BillingClient currentClient = helper.billingClient;
                    if (currentClient != null) {
                        SetupListener stateListener = helper.stateListener;
                        BillingClientImpl impl = (BillingClientImpl) currentClient;
                        BillingResult setupResult;
                        if (impl.isReady()) {
                            BillingLog.info("BillingClient", "Service connection is valid. No need to re-initialize.");
                            setupResult = BillingResults.connectionValid;
                        } else {
                            // State 1 means connecting and 3 means closed; these two only report.
                            // Any other value starts a new setup, and a failed setup resets the
                            // state to 0.
                            int state = impl.connectionState;
                            if (state == 1) {
                                BillingLog.warn("BillingClient",
                                        "Client is already in the process of connecting to billing service.");
                                setupResult = BillingResults.connecting;
                            } else if (state == 3) {
                                BillingLog.warn("BillingClient",
                                        "Client was already closed and can't be reused. Please create another instance.");
                                setupResult = BillingResults.clientClosed;
                            } else {
                                // The client is marked connecting before binding, so a second call
                                // during setup reports connecting instead of binding twice.
                                impl.connectionState = 1;
                                BroadcastManager manager = impl.broadcastManager;
                                PurchasesReceiver receiver = (PurchasesReceiver) manager.receiver;
                                Context context = (Context) manager.context;
                                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                                // The registered flag keeps the purchases receiver from being
                                // registered more than once.
                                if (!receiver.registered) {
                                    context.registerReceiver((PurchasesReceiver) receiver.manager.receiver, filter);
                                    receiver.registered = true;
                                }
                                BillingLog.info("BillingClient", "Starting in-app billing setup.");
                                impl.serviceConnection = impl.new BillingServiceConnection(stateListener, null);
                                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                                intent.setPackage("com.android.vending");
                                // Only the first service that answers the bind intent is used.
                                List<ResolveInfo> list = impl.context.getPackageManager().queryIntentServices(intent, 0);
                                if (list != null && !list.isEmpty()) {
                                    ServiceInfo serviceInfo = list.get(0).serviceInfo;
                                    if (serviceInfo != null) {
                                        String packageName = serviceInfo.packageName;
                                        String name = serviceInfo.name;
                                        String warning;
                                        // Binding is tried only when that service is in the Play
                                        // Store package and has a class name.
                                        if ("com.android.vending".equals(packageName) && name != null) {
                                            ComponentName componentName = new ComponentName(packageName, name);
                                            Intent bindIntent = new Intent(intent);
                                            bindIntent.setComponent(componentName);
                                            bindIntent.putExtra("playBillingLibraryVersion", impl.libraryVersion);
                                            // Flag 1 is Context.BIND_AUTO_CREATE. On success this
                                            // returns without calling onSetupFinished.
                                            if (impl.context.bindService(bindIntent, impl.serviceConnection, 1)) {
                                                BillingLog.info("BillingClient", "Service was bonded successfully.");
                                                return;
                                            }
                                            warning = "Connection to Billing service is blocked.";
                                        } else {
                                            warning = "The device doesn't have valid Play Store.";
                                        }
                                        BillingLog.warn("BillingClient", warning);
                                    }
                                }
                                // Every failed bind ends up here. The state goes back to 0 so a
                                // later call can retry, and the listener gets serviceUnavailable.
                                impl.connectionState = 0;
                                BillingLog.info("BillingClient", "Billing service unavailable on device.");
                                setupResult = BillingResults.serviceUnavailable;
                            }
                        }
                        // Reached for the already-valid, connecting, closed and unavailable
                        // results. stateListener must not be null here.
                        stateListener.onSetupFinished(setupResult);
                    }
                } else {
                    BillingListener readyListener = helper.listener;
                    if (readyListener != null) {
                        readyListener.hideProgress();
                    }
                    BillingListener connectedListener = helper.listener;
                    if (connectedListener != null) {
                        connectedListener.onConnected();
                    }
                }
            }
        }
    }

    /**
     * Sends the purchase to core for signature validation. The subscription is recorded whatever
     * the send result.
     */
    public final void verifyPurchaseOnBackend(Purchase purchase) {
        if (Logger2.getLevel() > 0) {
            Logger2.debug(null, "verifyPurchaseOnBackend");
        }
        OSAdapter adapter = miviVia;
        String signature = purchase.getSignature();
        String originalJson = purchase.getOriginalJson();
        adapter.checkLoggedIn();
        // Any store other than Google Play throws ValidationException before the purchase JSON is
        // parsed or anything is sent.
        if (!Store.googlePlay.equals(OSAdapter.platform.getStore())) {
            throw new ValidationException("Only Android devices can make this call");
        }
        SubscriptionManager subscriptionManager = SubscriptionManager.Holder.INSTANCE;
        Logger logger = SubscriptionManager.logger;
        Level level = Level.FINE;
        logger.log(level, "Validating subscription signature");
        // packageName and orderId are read from the purchase's original JSON. The subscription
        // starts in the validating status.
        JsonObject json = new JsonObject(originalJson);
        String packageName = json.getString("packageName");
        String orderId = json.getString("orderId");
        Subscription subscription = new Subscription(signature, originalJson, packageName, orderId, SubscriptionStatus.validating);
        EndpointID endpointID = EndpointManager.getLocalEndpointID();
        Message message = new Message();
        message.type = Message.Type.validateSubscription;
        message.origin = endpointID;
        message.payload = subscription;
        // When core cannot be reached, the subscription is marked deferred instead of dropped. It
        // is added to the manager either way.
        if (!subscriptionManager.coreSender.send(message, message.toString())) {
            logger.log(level, "Can not validate signature because we need to attached to core network");
            subscription.setDeferred(true);
        } else {
            logger.log(level, "Sent validate subscription to core");
        }
        subscriptionManager.addSubscription(subscription);
    }
}
