package app.reply;

import androidx.lifecycle.h0_2;

import app.model2.Trend;
import app.subscription.SubscriptionClickListener;

/**
 * Status state: two SubscriptionActions callbacks plus timestamp, Trend, visibility and enabled
 * holders.
 */
public interface ReplyStatusState {

	SubscriptionClickListener.SubscriptionActions getPagerCallbacks();

	SubscriptionClickListener.SubscriptionActions getPagingSource();

	h0_2<Long> getTimestamp();

	h0_2<Trend> getLoadState();

	h0_2<Boolean> isVisible();

	h0_2<Boolean> isEnabled();

}
