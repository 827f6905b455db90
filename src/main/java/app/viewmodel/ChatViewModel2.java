/*
 * A view model holding a shared flow for chat messages and a loading flag that starts false.
 */
package app.viewmodel;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class ChatViewModel2 extends ViewModel {
    /**
     * With no replay, no extra buffer and SUSPEND, emit waits until every current subscriber has
     * taken the value, and values emitted with no subscribers are lost.
     */
    public MutableSharedFlow messageChannel = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
    public MutableLiveData<Boolean> loadingState = new MutableLiveData<>(Boolean.FALSE);
}
