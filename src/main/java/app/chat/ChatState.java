/*
 * A ViewModel holding a loading flag and the selected chat record as LiveData; onCleared resets
 * the static instance slot to null.
 */
package app.chat;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.transfer.ChunkRecord;

public final class ChatState extends ViewModel {
    public static ChatState instance;
    public final MutableLiveData<Boolean> loadingFlag = new MutableLiveData<>();
    public final MutableLiveData<ChunkRecord> selectedChat = new MutableLiveData<>();

    @Override
    public void onCleared() {
        instance = null;
    }
}
