package app.paging;

import androidx.recyclerview.widget.DiffUtil;

import app.collect.FloatUtils;

import flow.Flow;
import flow.FlowEmitter;
import flow.ItemFlowFactory;

import pager.ContentAdapter;

public abstract class EventedPagingAdapter extends ContentAdapter {

    public final FlowEmitter eventChannel;
    public final Flow throttledEvents;
    public EventedPagingAdapter(DiffUtil.ItemCallback diffCallback) {
        super(diffCallback, null, null, 6);
        // Collectors read throttledEvents, which wraps eventChannel with a throttle of 250.
        this.eventChannel = ItemFlowFactory.create(0, 0, null, 7);
        this.throttledEvents = FloatUtils.throttle(eventChannel, 250L);
    }

}
