package app.billing;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Purchases reach backend verification only when bought; results of a purchase flow reach the screen by their code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BillingHelperTest {
    private final List<String> calls = new ArrayList<>();

    private BillingHelper helper(BillingHelper.WhereToVerify where) {
        BillingListener listener = (BillingListener) Proxy.newProxyInstance(BillingListener.class.getClassLoader(),
                new Class<?>[]{BillingListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        return new BillingHelper(null, listener, new ArrayList<>(Arrays.asList("io.society_subscription_normal")), where);
    }

    private static Purchase purchase(int state) throws Exception {
        return new Purchase("{\"orderId\":\"o" + state + "\",\"purchaseToken\":\"t" + state + "\",\"purchaseState\":" + state + "}", "sig");
    }

    @Test
    public void onlyBoughtPurchasesGoToBackendVerification() throws Exception {
        helper(BillingHelper.WhereToVerify.BACKEND).processPurchases(new HashSet<>(Arrays.asList(purchase(0))));
        assertEquals(Arrays.asList("onPurchasesProcessed", "verifyPurchaseOnBackend"), calls);
        calls.clear();
        helper(BillingHelper.WhereToVerify.BACKEND).processPurchases(new HashSet<>(Arrays.asList(purchase(4))));
        assertEquals(Arrays.asList("onPurchasesProcessed", "onPurchasePending"), calls);
        calls.clear();
        helper(BillingHelper.WhereToVerify.HERE).processPurchases(new HashSet<>(Arrays.asList(purchase(0))));
        assertEquals(Arrays.asList("onPurchasesProcessed"), calls);
    }

    @Test
    public void purchaseResultsReachTheListenerByCode() throws Exception {
        BillingHelper helper = helper(BillingHelper.WhereToVerify.BACKEND);
        helper.purchaseHandler.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null);
        helper.purchaseHandler.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), null);
        helper.purchaseHandler.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(-1).build(), null);
        assertEquals(Arrays.asList("hideLoading", "onUserCancelled", "hideLoading", "onUnknownPurchaseState",
                "hideLoading", "onServiceTimeout"), calls);
    }
}
