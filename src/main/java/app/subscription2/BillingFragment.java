/*
 * Shows a subscription offer and keeps four flags (core connected, billing ready, product found,
 * purchase pending) that updateButtonStates combines to enable or disable the subscribe and
 * restore controls. onAttach builds the core and billing contracts, onStart registers their
 * listeners and asks for the core connection, and onStop clears the same listeners. When
 * onResponse reports a connected core, it asks the billing interactor to connect the billing
 * client, and the billing callbacks that follow update the flags, the price and the message text.
 * onDestroy ends the billing client connection and clears the references held along the billing
 * chain.
 */
package app.subscription2;

import app.interactors2.BillingInteractor;
import app.interactors2.CoreInteractor;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import app.billing.BillingHelper;
import app.billing.BillingListener;

import app.contracts2.BillingContract;
import app.contracts2.CoreContract;
import app.contracts2.VerifyPurchaseJob;

import app.events.FlushListener;
import app.events.ResultListener;

import app.listener2.AppHelpersKt;

import logging.Logger2;

import app.ui2.BaseFragment;

import app.util3.ViewExtensionsKt;

import app.wire.ValidationException;

import io.society.R;

import java.util.HashSet;
import java.util.List;

import kotlinx.coroutines.BuildersKt;

/**
 * Fragment that offers the subscription and drives the purchase flow.
 */
public final class BillingFragment extends BaseFragment
        implements BillingListener, ResultListener {
  public CoreContract coreService;
  public BillingContract billingController;
  /**
   * Set only by onResponse from the reported connection state, and cleared by
   * onServiceUnavailable.
   */
  public boolean coreConnected;
  /**
   * True when onSkuDetailsLoaded receives a non-empty list; an empty list sets it false and keeps
   * both buttons disabled.
   */
  public boolean hasSubscription;
  /**
   * Set true by onSetupFinished, and so by onConnected; set false by onNoPurchase, onConnecting,
   * onServiceTimeout, onServiceUnavailable and onAcknowledgeFailed.
   */
  public boolean billingReady;
  /**
   * Set true by onPurchasesProcessed, which blocks a second purchase; the failure, cancel,
   * unknown-state and acknowledge-failed callbacks clear it.
   */
  public boolean purchasePending;
  /**
   * The host activity itself; onNoSubscriptions calls flush on it.
   */
  public FlushListener navigationListener;

  public BillingFragment() {
    super(R.layout.fragment_billing_2);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must implement FlushListener or the cast throws. Only IllegalStateException is
    // caught, and on it the fields after the failing step stay null, so the null checks in the
    // lifecycle methods skip them.
    try {
      navigationListener = ((FlushListener) context);
      coreService = new CoreContract(null, 1);
      billingController = new BillingContract(requireActivity(), this);
    } catch (IllegalStateException e) {
    }
  }

  @Override
  public void onStop() {
    // Clears the same three registrations that onStart makes, so callbacks stop while the fragment
    // is stopped.
    if (coreService != null) {
      coreService.coreListener = null;
    }
    if (coreService != null) {
      coreService.unregisterListeners();
    }
    if (billingController != null) {
      try {
        billingController.billingInteractor.remoteService.unregisterListener(billingController);
      } catch (ValidationException e) {
      }
    }
    super.onStop();
  }

  @Override
  public void onStart() {
    super.onStart();
    // checkCoreConnection runs only after this fragment is set as the core listener and the
    // listeners are registered. The final updateButtonStates applies the current flags at once.
    if (coreService != null) {
      coreService.setCoreListener(this);
    }
    if (coreService != null) {
      coreService.registerListeners();
    }
    if (billingController != null) {
      try {
        billingController.billingInteractor.remoteService.registerListener(billingController);
      } catch (ValidationException e) {
      }
    }
    if (coreService != null) {
      coreService.checkCoreConnection();
    }
    updateButtonStates();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // The four views share one ClickHandler type and differ only in the index passed with this
    // fragment.
    getView().findViewById(R.id.ivBillingInfo).setOnClickListener(new ClickHandler(this, 0));
    getView().findViewById(R.id.btnSubscribe).setOnClickListener(new ClickHandler(this, 1));
    getView().findViewById(R.id.tvRestore).setOnClickListener(new ClickHandler(this, 2));
    getView().findViewById(R.id.btnRetry).setOnClickListener(new ClickHandler(this, 3));
  }

  @Override
  public void onServiceUnavailable() {
    // Clears the core and billing flags together, so both controls stay disabled until onResponse
    // and onSetupFinished set them again.
    coreConnected = false;
    billingReady = false;
    updateButtonStates();
    showMessage(getString(R.string.billing_unavailable));
  }

  @Override
  public void onBillingUnavailable() {
    showErrorAndRetry(getString(R.string.billing_unavailable));
  }

  @Override
  public void onNoPurchase() {
    billingReady = false;
    updateButtonStates();
  }

  @Override
  public void onSetupFinished() {
    billingReady = true;
    updateButtonStates();
  }

  @Override
  public void onFeatureNotSupported() {
    showErrorAndRetry(getString(R.string.billing_feature_not_supported));
  }

  @Override
  public void onSkuDetailsLoaded(List<? extends SkuDetails> skuDetailsList) {
    hasSubscription = !skuDetailsList.isEmpty();
    if (hasSubscription) {
      // Only the first product is shown. The bold span covers the first price.length() characters
      // of the formatted string. For example, a price "$4.99" bolds characters 0 to 5, which lines
      // up with the price only when the price_details text begins with it.
      SkuDetails skuDetails = skuDetailsList.get(0);
      SpannableString priceSpannable =
          new SpannableString(getString(R.string.price_details,
              skuDetails.getPrice()));
      priceSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0,
          skuDetails.getPrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ((TextView) getView().findViewById(R.id.tvPrice)).setText(priceSpannable);
    }
    updateButtonStates();
  }

  @Override
  public void onNoSubscriptions() {
    navigationListener.flush();
  }

  @Override
  public void onDisconnected() {
    hideLoading();
    // Swaps subscribe and restore for the retry button; onSkusLoadingStarted reverses this.
    ViewExtensionsKt.setVisible(getView().findViewById(R.id.btnRetry));
    ViewExtensionsKt.setInvisible(getView().findViewById(R.id.btnSubscribe));
    ViewExtensionsKt.setInvisible(getView().findViewById(R.id.tvRestore));
  }

  @Override
  public void onServiceTimeout() {
    billingReady = false;
    updateButtonStates();
    showMessage(getString(R.string.google_timeout));
  }

  @Override
  public void onResponse(CoreInteractor.ConnectionState coreConnectionType) {
    // A connected state is the only case that starts the billing client connection. Otherwise the
    // subscribe label shows the waiting text and the spinner shows until a later response.
    coreConnected = coreConnectionType.isConnected();
    if (coreConnected) {
      if (Logger2.treeCount() > 0) {
        Logger2.log(null, "Connected to Core");
      }
      if (billingController != null) {
        billingController.billingInteractor.connectBillingClient();
      }
    } else if (Logger2.treeCount() > 0) {
      Logger2.log(null, "Not connected to the Core");
    }
    if (coreConnected) {
      hideLoading();
    } else {
      showLoading(getString(R.string.waiting_to_connect));
    }
    updateButtonStates();
  }

  @Override
  public void onSkusLoadingStarted() {
    ViewExtensionsKt.setGone(getView().findViewById(R.id.btnRetry));
    ViewExtensionsKt.setVisible(getView().findViewById(R.id.btnSubscribe));
    ViewExtensionsKt.setVisible(getView().findViewById(R.id.tvRestore));
    hideError();
  }

  @Override
  public void onPurchasesProcessed(HashSet<Purchase> purchasesResult) {
    // Any processed set, even an empty one, marks a purchase as pending and disables both
    // controls.
    purchasePending = true;
    updateButtonStates();
  }

  @Override
  public void onPurchasePending(Purchase purchase) {
    // The message is posted before the host activity is finished, so the screen closes while the
    // payment is still pending.
    AppHelpersKt.showStringFromProvider(this, () -> getString(R.string.billing_payment_pending));
    requireActivity().finish();
  }

  @Override
  public void onAcknowledgeFailed(BillingResult responseCode) {
    billingReady = false;
    purchasePending = false;
    updateButtonStates();
    showMessage(getString(R.string.billing_acknowledgement_failed));
  }

  @Override
  public void onPurchasesResult(BillingResult responseCode, List<Purchase> purchases) {
    // stays -100 when the response code cannot be read
    int code = -100;
    try {
      // A null result, for example, throws here, and the message then shows "-100". The purchase
      // list is not read.
      code = responseCode.getResponseCode();
    } catch (Exception e) {
    }
    showMessage(getString(R.string.billing_purchase_failed, String.valueOf(code)));
    purchasePending = false;
    updateButtonStates();
  }

  @Override
  public void onUserCancelled(BillingResult responseCode, List<Purchase> purchases) {
    showMessage(getString(R.string.billing_purchase_user_cancelled));
    purchasePending = false;
    updateButtonStates();
  }

  @Override
  public void onUnknownPurchaseState() {
    hideLoading();
    showMessage(getString(R.string.billing_purchase_error));
    purchasePending = false;
    updateButtonStates();
  }

  @Override
  public void onPending() {
  }

  @Override
  public void onPurchaseAcknowledged(Purchase purchase) {
    showMessage(getString(R.string.billing_purchase_verification_failed));
  }

  @Override
  public void onAlreadyAcknowledged(Purchase purchase) {
    if (Logger2.treeCount() > 0) {
      Logger2.log(null, "called purchaseAlreadyAcknowledged but we not nothing with the UI");
    }
  }

  @Override
  public void verifyPurchaseOnBackend(Purchase purchase) {
    // The logging is skipped when Logger2 reports no trees.
    if (Logger2.treeCount() > 0) {
      Logger2.log(null, "called callServerToVerifyPurchase but we not nothing with the UI");
    }
    // Reads the field once, so the null check and the launch use the same contract. After
    // onDestroy has set the field to null, no verification job starts.
    BillingContract billingContract = billingController;
    if (billingContract != null) {
      // Runs VerifyPurchaseJob in the contract's own coroutine scope with an empty context and
      // default start.
      BuildersKt.launch(billingContract.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
          new VerifyPurchaseJob(billingContract, purchase, null));
    }
  }

  @Override
  public void onFailure() {
  }

  @Override
  public void onConnecting() {
    // Billing counts as not ready while a connection attempt is in progress; onConnected sets it
    // back through onSetupFinished.
    billingReady = false;
    updateButtonStates();
  }

  @Override
  public void showProgress() {
    ViewExtensionsKt.setVisible(getView().findViewById(R.id.subscribeLoading));
  }

  @Override
  public void hideProgress() {
    ViewExtensionsKt.setGone(getView().findViewById(R.id.subscribeLoading));
  }

  @Override
  public void onConnected() {
    // Shares the setup path, so a reconnect sets billingReady the same way as first setup.
    onSetupFinished();
  }

  @Override
  public void onDestroy() {
    BillingContract billingContract = billingController;
    if (billingContract != null) {
      // Close the billing client and drop the references held along the billing chain.
      BillingInteractor billingInteractor = billingContract.billingInteractor;
      BillingHelper billingHelper = billingInteractor.billingManager;
      if (billingHelper != null) {
        if (billingHelper.billingClient != null) {
          Log.d("[BillingHelper2]", "BillingClient -- closing connection");
          // endConnection is called before the client reference is cleared.
          BillingClient billingClient = billingHelper.billingClient;
          if (billingClient != null) {
            billingClient.endConnection();
          }
          billingHelper.billingClient = null;
        }
        if (billingHelper.activity != null) {
          billingHelper.activity = null;
        }
        if (billingHelper.callback != null) {
          billingHelper.callback = null;
        }
      }
      if (billingInteractor.activity != null) {
        billingInteractor.activity = null;
      }
      if (billingInteractor.listener != null) {
        billingInteractor.listener = null;
      }
      if (billingContract.activity != null) {
        billingContract.activity = null;
      }
      if (billingContract.listener != null) {
        billingContract.listener = null;
      }
    }
    // Later callbacks that check this field then skip all billing work.
    billingController = null;
    super.onDestroy();
  }

  /**
   * The inverse of showMessage: it empties the error text and shows the animation in its place.
   */
  public void hideError() {
    ((TextView) getView().findViewById(R.id.tvErrorMessage)).setText("");
    ViewExtensionsKt.setVisible(getView().findViewById(R.id.animation));
    ViewExtensionsKt.setGone(getView().findViewById(R.id.tvErrorMessage));
  }

  @Override
  public void showError(int messageResId) {
    showErrorAndRetry(requireContext().getString(messageResId));
  }

  public void showErrorAndRetry(String message) {
    // onDisconnected runs first, so the retry button is visible whenever the message is shown.
    onDisconnected();
    showMessage(message);
  }

  @Override
  public void showMessage(String message) {
    ((TextView) getView().findViewById(R.id.tvErrorMessage)).setText(message);
    ViewExtensionsKt.setInvisible(getView().findViewById(R.id.animation));
    ViewExtensionsKt.setVisible(getView().findViewById(R.id.tvErrorMessage));
  }

  @Override
  public void showLoading(String loadingMessage) {
    // Clears any error first. The subscribe button's label then holds the loading text until
    // hideLoading restores the subscribe string.
    hideError();
    ((Button) getView().findViewById(R.id.btnSubscribe))
        .setText(loadingMessage);
    ViewExtensionsKt.setVisible(getView().findViewById(R.id.subscribeLoading));
  }

  @Override
  public void hideLoading() {
    final String subscribeText = getString(R.string.subscribe);
    final Button btnSubscribe = getView().findViewById(R.id.btnSubscribe);
    btnSubscribe.setText(subscribeText);
    ViewExtensionsKt.setGone(getView().findViewById(R.id.subscribeLoading));
  }

  /**
   * Both controls use the same four-flag condition. For example, with the core connected, a
   * product found, no purchase pending and billingReady false, both stay disabled. It calls
   * getView(), so it needs the view to exist; onStart and the callbacks reach it only after the
   * view has been created.
   */
  public final void updateButtonStates() {
    if (Logger2.treeCount() > 0) {
      Logger2.log(null, "Core Good = " + this.coreConnected + " BillingHelper Good = "
          + this.billingReady + " Has Subscription = " + this.hasSubscription);
    }
    ((Button) getView().findViewById(R.id.btnSubscribe))
        .setEnabled(
            this.coreConnected && this.hasSubscription && this.billingReady
                && !this.purchasePending
        );
    ((TextView) getView().findViewById(R.id.tvRestore))
        .setEnabled(
            this.coreConnected && this.hasSubscription && this.billingReady
                && !this.purchasePending
        );
  }

  public static final int PLACEHOLDER_ZERO = 0;
}
