/*
 * Raw-typed paging adapter that owns an event flow. It is a MutableSharedFlow with no replay and
 * no buffer, so emit suspends until current subscribers take the value. throttledEvents is that
 * flow passed through throttle with 250L.
 */
package app.paging;

import androidx.recyclerview.widget.DiffUtil;


import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

import androidx.paging.PagingDataAdapter;

public abstract class EventedPagingAdapter extends PagingDataAdapter {

    public final MutableSharedFlow eventChannel;
    public final Flow throttledEvents;
    public EventedPagingAdapter(DiffUtil.ItemCallback diffCallback) {
        super(diffCallback);
        this.eventChannel = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.throttledEvents = ThrottleKt.throttle(eventChannel, 250L);
    }

}
