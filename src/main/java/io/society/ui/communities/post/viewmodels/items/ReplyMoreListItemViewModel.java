/*
 * Holds the state for a row under one parent message: the parent key, and a remainingCount
 * LiveData that starts at 6. Its lifecycle hooks do nothing, because it registers no listeners and
 * has no record to rebind.
 */
package io.society.ui.communities.post.viewmodels.items;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import billing.BillingEvents;

import app.binding2.RecyclerItem;

import kotlin.jvm.internal.Intrinsics;

import io.society.R;
import io.society.common.recyclerview.viewmodels.ReInitViewModel;

import app.transfer.MessageKey;

public final class ReplyMoreListItemViewModel extends ReInitViewModel implements BillingEvents {

    public final MessageKey parentMessageId;
    public final MutableLiveData<Long> remainingCount;

    public ReplyMoreListItemViewModel(MessageKey parentMessageID) {
        Intrinsics.checkNotNullParameter(parentMessageID, "parentMessageID");
        this.parentMessageId = parentMessageID;
        this.remainingCount = new MutableLiveData<>(6L);
    }

    /**
     * onBack, onRetry and reinitialize are empty because this row registers nothing and binds
     * nothing.
     */
    @Override
    public void onBack() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public RecyclerItem getNavigator() {
        return new RecyclerItem(this, R.layout.item_post_reply_more, 64);
    }

    @Override
    public void reinitialize() {

    }

    public static final class Factory extends ViewModelProvider.NewInstanceFactory {
        public final MessageKey parentMessageId;

        /**
         * Accepts a null key without a check; the constructor's check throws for it when create()
         * runs.
         */
        public Factory(MessageKey parentMessageId) {
            this.parentMessageId = parentMessageId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            return (T) new ReplyMoreListItemViewModel(parentMessageId);
        }
    }
}
