/*
 * Opens the billing screen when a view is clicked, starting BillingActivity2 from the clicked
 * view's own context through one shared, stateless instance.
 */
package app.chat3;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import io.society.ui.conversation.normal.ChatFragment;
import io.society.miviVia.android.sdk.ui.billing.BillingActivity2;

import kotlin.jvm.internal.Intrinsics;

public final class BillingClickListener implements View.OnClickListener {
    public static final BillingClickListener INSTANCE = new BillingClickListener();

    @Override
    public final void onClick(View view) {
        int noId = ChatFragment.NO_ID;
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "view.context");
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent(context, BillingActivity2.class);
        intent.setFlags(268435456);
        // The extra is written as false on every launch, so the billing screen always gets an
        // explicit value for this key.
        intent.putExtra("io.society.ui.activity.billing.BillingActivity_JUST_GO_BACK", false);
        context.startActivity(intent);
    }
}
