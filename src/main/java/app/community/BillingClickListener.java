/*
 * Handles the two subscription actions of the community list. A click on an already subscribed
 * view posts that view's id through the model's refreshTrigger. A subscribe request opens
 * BillingActivity2 from the view's own context.
 */
package app.community;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.subscription.SubscriptionClickListener;
import io.society.ui.communities.communitylist.viewmodels.CommunityListViewModel;
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;

import kotlin.jvm.internal.Intrinsics;

public final class BillingClickListener implements SubscriptionClickListener.SubscriptionActions {

    public final CommunityListViewModel model;

    public BillingClickListener(CommunityListViewModel model) {
        this.model = model;
    }

    @Override
    public void onSubscribedClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The view id is the event payload, so whoever observes refreshTrigger can tell which
        // control raised it.
        model.refreshTrigger.postEvent(view.getId());

    }

    @Override
    public void onSubscribeRequested(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, BillingActivity2.class);
        intent.setFlags(268435456);
        // Sends a boolean extra under this exact key, set to true; the receiving side must look it
        // up by the same string.
        intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true);
        context.startActivity(intent);
    }
}
