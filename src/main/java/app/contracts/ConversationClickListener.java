/*
 * Routes a subscription-gated click to one of two screens. Subscribed users go to the
 * conversation-creation activity with the messaging product area. Others go to the billing
 * activity with a true JUST_GO_BACK extra. Both screens are started from the Context captured at
 * construction.
 */
package app.contracts;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.society.ui.conversation.CreateConversationActivity;
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;
import app.messaging.ProductArea;
import app.subscription.SubscriptionClickListener;

public final class ConversationClickListener implements SubscriptionClickListener.SubscriptionActions {
    public final Context context;

    public ConversationClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onSubscribedClick(View view) {
        Context context = this.context;
        ProductArea productArea = ProductArea.messaging;
        Intent intent = new Intent(context, CreateConversationActivity.class);
        // The product area travels as an Intent extra under the fragment's type key. It therefore
        // has to be Serializable or Parcelable for this putExtra call to compile.
        intent.putExtra("io.society.ui.fragment.conversation.CreateConversationFragment_TYPE_KEY", productArea);
        context.startActivity(intent);
    }

    @Override
    public void onSubscribeRequested(View view) {
        Context context = this.context;
        Intent intent = new Intent(context, BillingActivity2.class);
        // setFlags replaces every flag the new Intent had with the value given.
        intent.setFlags(268435456);
        intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", true);
        context.startActivity(intent);
    }
}
