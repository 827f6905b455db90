package app.viewmodel;

import flow.FlowEmitter;
import flow.ItemFlowFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ChatViewModel2 extends ViewModel {
    public FlowEmitter messageChannel = ItemFlowFactory.create(0, 0, null, 7);
    /**
     * Starts at false, so observers get a value before any load begins.
     */
    public MutableLiveData<Boolean> loadingState = new MutableLiveData<>(Boolean.FALSE);
}
