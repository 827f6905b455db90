/*
 * Typed counterpart of EventedPagingAdapter built on BasePagingAdapter, so items are also
 * reachable through getItemAt.
 */
package app.paging;

import androidx.recyclerview.widget.DiffUtil;


import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public abstract class TypedEventedPagingAdapter<T> extends BasePagingAdapter<T> {
    public final MutableSharedFlow<T> eventChannel;
    public final Flow<T> throttledEvents;
    public TypedEventedPagingAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);

        // No replay and no buffer: emit suspends until every current subscriber takes the item,
        // and with no subscriber the item is dropped.
        this.eventChannel = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.throttledEvents = ThrottleKt.throttle(eventChannel, 250L);
    }

    /** eventChannel, under the name the list adapters emit a tapped item to (throttledEvents reads it). */
    public final MutableSharedFlow<T> getItemSelectionFlow() {
        return eventChannel;
    }
}
