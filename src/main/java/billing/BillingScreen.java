/*
 * State a billing screen exposes as LiveData, plus its click handler and a static helper that
 * starts BillingActivity2 with the JUST_GO_BACK extra set to true.
 */
package billing;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.subscription.SubscriptionClickListener;

import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;

public interface BillingScreen {
    MutableLiveData<Boolean> isLoading3();

    SubscriptionClickListener.SubscriptionActions getBillingSource();

    MutableLiveData<Boolean> isVisible();

    MutableLiveData<Boolean> isVisible2();

    MutableLiveData<String> getStatusText();

    void onViewClicked(View view);

    public static final class DefaultImpls {
        public static void openBilling(BillingScreen billingScreen, View view) {
            // The context is taken from the clicked view, so any view attached to a Context can
            // start billing; OpenBillingLambda builds the same intent from a stored context.
            Context context = view.getContext();
            Intent intent = new Intent(context, BillingActivity2.class);
            // FLAG_ACTIVITY_NEW_TASK
            intent.setFlags(268435456);
            intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true);
            context.startActivity(intent);
        }
    }
}
