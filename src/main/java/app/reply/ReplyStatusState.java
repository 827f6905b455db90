/*
 * Exposes a reply's status as observable LiveData values (a Long timestamp, a Trend load state and
 * two Boolean flags), plus two SubscriptionActions callbacks.
 */
package app.reply;

import androidx.lifecycle.MutableLiveData;

import app.model2.Trend;
import app.subscription.SubscriptionClickListener;

public interface ReplyStatusState {

	SubscriptionClickListener.SubscriptionActions getPagerCallbacks();

	SubscriptionClickListener.SubscriptionActions getPagingSource();

	MutableLiveData<Long> getTimestamp();

	MutableLiveData<Trend> getLoadState();

	MutableLiveData<Boolean> isVisible();

	MutableLiveData<Boolean> isEnabled();

}
