package io.society.miviVia.android.sdk.ui.billing;

import static app.dispatch.CoreNode.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.preference.PreferenceScreen;

import app.dispatch.ConnectivityMode;
import app.dispatch.CoreNode;
import app.dispatch.Navigator;
import app.dispatch.NetworkMonitor;
import app.dispatch.Transporter;
import app.endpoint.EndpointManager;
import app.keystore.HackTimeUnit;
import app.subscription2.BillingFragment;
import app.subscription3.RecordSet;
import app.subscription3.SubscriptionManager;
import app.wire.OSAdapter;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import io.society.AppStartRunner;
import io.society.R;
import io.society.SocietyApplication;
import io.society.ui.MainActivity;
import io.society.ui.settings.RootSettingsFragment;
import io.society.ui.settings.SettingsActivity;
import io.society.ui.settings.SubscriptionSettingsFragment;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A purchase made on the subscription screen is validated by the core on this machine (README: CoreLinkTest):
 * the MCP asks the app store (its stand-in answers unpaid) and the phone applies its answer.
 */
@RunWith(AppStartRunner.class)
@Config(application = SocietyApplication.class)
public class PurchaseValidationCoreTest {

    @Test
    public void aPurchaseTheStoreSaysIsUnpaidLeavesTheUserUnsubscribed() throws Exception {
        try (CoreNode mcp = new CoreNode("mcp", "127.0.0.4", "backend.example");
             CoreNode replicator = new CoreNode("replicator", "127.0.0.2", "core.backend.example")) {
            System.setProperty("society.address", "127.0.0.3");
            SocietyApplication app = (SocietyApplication) RuntimeEnvironment.getApplication();
            try {
                assertNotEquals(HackTimeUnit.fail, OSAdapter.getInstance().login("Correct-Horse-7-battery"));
                EndpointManager.updateSelf(null, Collections.singletonList("dee@example.org"), null, null, null, null);
                NetworkMonitor.Holder.INSTANCE.reevaluateNetwork();
                app.onVisible();
                await(Transporter.Holder.INSTANCE::isReplicatorConnected);

                // the main screen's first opening: the subscribe prompt opens the subscription screen
                MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
                Intent billing = shadowOf(main).getNextStartedActivity();
                while (billing != null && !BillingActivity2.class.getName().equals(billing.getComponent().getClassName())) {
                    billing = shadowOf(main).getNextStartedActivity();
                }
                assertNotNull(billing);
                BillingActivity2 screen = Robolectric.buildActivity(BillingActivity2.class, billing).setup().get();
                BillingFragment fragment = (BillingFragment) screen.getSupportFragmentManager().findFragmentById(R.id.billingContent);
                await(() -> fragment.coreConnected && fragment.billingController.billingInteractor.billingManager != null);

                // the store's purchase update (no Play Store here): the subscription bought, sent to the core to validate
                Purchase bought = new Purchase("{\"orderId\":\"GPA.3301-0001-0002-00001\",\"packageName\":\"io.society\","
                        + "\"productId\":\"io.society_subscription_normal\",\"purchaseToken\":\"t1\",\"purchaseState\":0}", "signature");
                fragment.billingController.billingInteractor.billingManager.purchaseHandler.onPurchasesUpdated(
                        BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(bought));
                SubscriptionManager subscriptions = SubscriptionManager.getInstance();
                assertFalse(subscriptions.purchases.get("io.society").deferred);

                await(() -> subscriptions.getStatus().state == RecordSet.unSubscribed);
                assertFalse(screen.isFinishing()); // a subscriber's screen would close

                // the settings' subscriptions entry tells the state
                SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
                await(() -> settings.getSupportFragmentManager().findFragmentById(R.id.settings_container) instanceof RootSettingsFragment);
                PreferenceScreen entries = ((RootSettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container)).getPreferenceScreen();
                for (int i = 0; i < entries.getPreferenceCount(); i++) {
                    if (SubscriptionSettingsFragment.class.getName().equals(entries.getPreference(i).getFragment())) {
                        entries.getPreference(i).performClick();
                    }
                }
                await(() -> settings.getSupportFragmentManager().findFragmentById(R.id.settings_container) instanceof SubscriptionSettingsFragment);
                SubscriptionSettingsFragment shown = (SubscriptionSettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
                assertEquals("Subscription state: Unsubscribed", String.valueOf(shown.mSubscriptionPref.getSummary()));
            } finally {
                app.onHidden();
                Navigator.getInstance().setPolicy(ConnectivityMode.offLine);
                System.clearProperty("society.address");
            }
        }
    }
}
