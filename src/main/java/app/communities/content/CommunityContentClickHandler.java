/*
 * Handles the two actions of a subscription banner in the community content list. A click while
 * already subscribed posts the clicked view's id as a one-off event on the view model's banner
 * click stream. A subscribe request opens the billing activity from the view's own context.
 */
package app.communities.content;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import events.EventLiveData;
import app.subscription.SubscriptionClickListener;

import io.society.ui.communities.viewmodels.CommunityContentListViewModel;
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;

import java.util.Objects;

public final class CommunityContentClickHandler implements SubscriptionClickListener.SubscriptionActions {
   public final CommunityContentListViewModel viewModel;

   public CommunityContentClickHandler(CommunityContentListViewModel viewModel) {
      this.viewModel = viewModel;
   }

   @Override
   public void onSubscribedClick(View view) {
      CommunityContentListViewModel viewModel = this.viewModel;
      Objects.requireNonNull(viewModel);
      viewModel.getBannerClicks().postEvent(view.getId());
   }

   @Override
   public void onSubscribeRequested(View view) {
      Context context = view.getContext();
      // setFlags replaces every flag already on the intent with the single value set on the next
      // line.
      Intent intent = new Intent(context, BillingActivity2.class);
      intent.setFlags(268435456);
      intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", false);
      context.startActivity(intent);
   }
}
