/*
 * Declares the observable state and click handlers that a community list screen binds to,
 * including the listener that handles subscription clicks. Each value is a MutableLiveData, so
 * binders can also write to it.
 */
package app.community;

import android.view.View;

import androidx.lifecycle.MutableLiveData;

import app.subscription.SubscriptionClickListener;

public interface CommunityListActions {
    MutableLiveData<Boolean> getLoading();

    MutableLiveData<byte[]> getImage();

    void onPlayClick(View view);

    MutableLiveData<Boolean> getEmpty();

    MutableLiveData<String> getErrorMessage();

    MutableLiveData<Boolean> isVisible2();

    SubscriptionClickListener.SubscriptionActions getBillingListener();

    MutableLiveData<Long> getDuration();
}
