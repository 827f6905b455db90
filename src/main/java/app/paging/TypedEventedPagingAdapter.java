package app.paging;

import androidx.recyclerview.widget.DiffUtil;

import app.collect.FloatUtils;

import flow.Flow;
import flow.FlowEmitter;
import flow.ItemFlowFactory;

public abstract class TypedEventedPagingAdapter<T> extends BasePagingAdapter<T> {
    public final FlowEmitter<T> eventChannel;
    public final Flow<T> throttledEvents;
    public TypedEventedPagingAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        // Same event pair as the untyped adapter, typed by item.
        super(diffCallback);

        this.eventChannel = ItemFlowFactory.create(0, 0, null, 7);
        this.throttledEvents = FloatUtils.throttle(eventChannel, 250L);
    }
}
