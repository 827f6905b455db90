package app.contract;

import java.util.HashMap;
import java.util.List;

import app.chat2.ChatMessageRow;
import app.endpoint.NodeSettings;
import app.message.BodyPartItem;
import app.message2.ChunkId;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;

/**
 * Main chat screen contract covering messages, body parts, chunk transfer state, endpoint choice,
 * input, recording and loading.
 */
public interface MainView {

    void showBodyParts(List<BodyPartItem> items);

    void showMessages(List<? extends ChatMessageRow> messageRows);

    void updateBodyParts(List<BodyPartItem> items);

    void clearInput();

    void updateMessage(ChatMessageRow chatMessageRow, int i);

    void showEndpointPicker(NodeSettings endpoint, List<NodeSettings> endpoints);

    void setEndpoint(NodeSettings endpoint);

    void scrollToBottom();

    void showError(String message);

    void showAttachmentMenu();

    void hideAttachmentMenu();

    void showEmptyState();

    /**
     * Both chunk-state calls take a map from chunk id to a flag; what each does with existing
     * entries is up to the implementation.
     */
    void updateChunkStates(HashMap<ChunkId, Boolean> hashMap);

    void setChunkStates(HashMap<ChunkId, Boolean> hashMap);

    void hideEmptyState();

    void showKeyboard();

    void hideKeyboard();

    void showInfo(String message);

    void startRecording();

    void stopRecording();

    void refreshMessages();

    /**
     * Sending is toggled by two separate calls, so the implementation holds the current state.
     */
    void enableSending();

    void scrollTo(int id);

    void onItemChanged(int id);

    void onItemInserted(int id);

    void onItemRemoved(int id);

    void openMessage(MessageKey messageKey);

    void disableSending();

    void requestPermissions();

    void hideLoading();

    void onChunkAdded(ChunkRecord chunkRecord);

    void onChunkRemoved(ChunkRecord chunkRecord);

    void showLoading();

    void close();
}
