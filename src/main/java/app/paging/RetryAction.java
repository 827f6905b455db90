package app.paging;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import pager.RetryReceiver;

/**
 * Retry callback for load-state rows. It does nothing while the paging presenter has no receiver.
 */
public final class RetryAction extends Lambda implements Function0 {


    @Override
    public Object invoke() {
        RetryReceiver receiver = this.adapter.pagingAdapter.differ.presenter.receiver;
        if (receiver != null) {
            receiver.retry();
        }

        return Unit.INSTANCE;
    }
    public RetryAction(LoadStateAdapter<Object> bsAdapter) {
        super(0);
        this.adapter = bsAdapter;

    }

    public final LoadStateAdapter<Object> adapter;
}
