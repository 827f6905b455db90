/*
 * Kotlin no-argument function (arity 0 passed to Lambda). Invoking it asks the adapter's
 * pagingAdapter to retry, then returns Unit.
 */
package app.paging;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;


public final class RetryAction extends Lambda<Unit> implements Function0<Unit> {


    @Override
    public Unit invoke() {
        this.adapter.pagingAdapter.retry();

        return Unit.INSTANCE;
    }
    public RetryAction(LoadStateAdapter<Object> bsAdapter) {
        super(0);
        this.adapter = bsAdapter;

    }

    public final LoadStateAdapter<Object> adapter;
}
