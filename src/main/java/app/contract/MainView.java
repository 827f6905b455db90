/*
 * Declares the chat screen's view, the calls through which message rows, draft attachments,
 * endpoints, per-chunk upload state, video progress, and loading, error and keyboard state reach
 * the screen. Many entries come in groups that differ only by name. Overloads separate plain text
 * from string resource ids. Per-chunk state always travels as a HashMap from ChunkId to Boolean.
 * The interface holds no state and fixes no call order.
 */
package app.contract;

import java.util.HashMap;
import java.util.List;

import app.chat2.ChatMessageRow;
import app.endpoint.NodeSettings;
import app.message.BodyPartItem;
import app.message2.ChunkId;
import app.transfer.ChunkRecord;
import app.transfer.MessageKey;
import app.interactors2.CoreInteractor;
import app.messaging.Conversation;
import app.model2.ItemType;

public interface MainView {

    void showBodyParts(List<BodyPartItem> items);

    void showMessages(List<? extends ChatMessageRow> messageRows);

    void updateBodyParts(List<BodyPartItem> items);

    void clearInput();

    /**
     * Takes a row plus an int; the ChunkRecord overload further down updates by record instead.
     */
    void updateMessage(ChatMessageRow chatMessageRow, int i);

    /**
     * Passes the current endpoint together with the whole list to choose from.
     */
    void showEndpointPicker(NodeSettings endpoint, List<NodeSettings> endpoints);

    void setEndpoint(NodeSettings endpoint);

    void scrollToBottom();

    /**
     * Text form; showError and showErrorFromRes with an int take a string resource id.
     */
    void showError(String message);

    void showAttachmentMenu();

    void hideAttachmentMenu();

    void showEmptyState();

    /**
     * Same ChunkId-to-Boolean map type as setChunkStates and the upload-progress calls below.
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

    void enableSending();

    /**
     * scrollTo, onItemChanged, onItemInserted and onItemRemoved all address a row by a single int.
     */
    void scrollTo(int id);

    void onItemChanged(int id);

    void onItemInserted(int id);

    void onItemRemoved(int id);

    void openMessage(MessageKey messageKey);

    void disableSending();

    void requestPermissions();

    void hideLoading();

    /**
     * Chunk additions and removals arrive one ChunkRecord at a time.
     */
    void onChunkAdded(ChunkRecord chunkRecord);

    void onChunkRemoved(ChunkRecord chunkRecord);

    void showLoading();

    void close();

    // The chat screen (ChatFragment) under the names it implements them by, and the names the
    // view model and its coroutines call them by.

    void setupAllLists();

    void setupInputListeners();

    void setupSwipeController();

    /**
     * attachView and detachView form a pair, as do registerKeyboardListener and
     * unregisterKeyboardListener.
     */
    void attachView();

    void detachView();

    void registerKeyboardListener();

    void unregisterKeyboardListener();

    void reloadData();

    /** Shows the attachments about to be sent; an empty list hides their strip. */
    void setMediaContent(List<BodyPartItem> content);

    void updateMediaContent(List<BodyPartItem> content);

    void showAttachments(List<BodyPartItem> items);

    void showParts(List<BodyPartItem> items);

    void showAudioItem(List<BodyPartItem> items);

    void onVideoReady(BodyPartItem item);

    void clearMessageInput();

    void resetInput();

    void resetView();

    void refresh();

    void enableMessageInput();

    void disableMessageInput();

    void showMessageSendLoading();

    void hideMessageSendLoading();

    void showSendProgress();

    void hideSendProgress();

    void onSendStarted();

    void onSendFinished();

    void onMessageSent();

    void showScrollToBottomCard();

    void onFastScroll();

    /** Upload state per chunk: true once the chunk is uploaded. */
    void onUploadProgress(HashMap<ChunkId, Boolean> completed);

    void updateUploadCount(HashMap<ChunkId, Boolean> completed);

    void updateCompletion(HashMap<ChunkId, Boolean> completed);

    void updateChunkStatus(HashMap<ChunkId, Boolean> completed);

    /**
     * A single int progress value, unlike the per-chunk map calls above.
     */
    void showUploadProgress(int progress);

    void showProgress(int progress);

    void showUploadFailed();

    void cancelUploads();

    /**
     * The video progress dialog opens here, takes int percents through the three update calls and
     * setProgress, and closes through dismissVideoProgressDialog.
     */
    void showVideoProgressDialog();

    void updateVideoProgress(int progressPercent);

    void updateVideoLoadingProgress(int progressPercent);

    void setProgress(int progressPercent);

    void dismissVideoProgressDialog();

    void hideVideoLoading();

    /**
     * Video errors come as a resource id here or as text through showVideoErrorMessage.
     */
    void showVideoError(int textRes);

    void showVideoErrorMessage(String message);

    /**
     * Both take a plain List of rows, while showMessages accepts any subtype of ChatMessageRow.
     */
    void onMessagesLoaded(List<ChatMessageRow> messageModels);

    void insertMessageModelsToMemoryDatabase(List<ChatMessageRow> messageModels);

    void updateMessage(ChunkRecord message);

    void removeMessage(MessageKey messageKey);

    void onMessageSelected(ChunkRecord message);

    void onEditedMessageChanged();

    void stopEditing();

    void showMessageEditedDialog();

    void showMessageDeletedDialog();

    /**
     * Gets the client endpoint and the endpoints that read.
     */
    void showReadBy(NodeSettings client, List<NodeSettings> readers);

    void onEndpointSelected(NodeSettings endpoint);

    void updateEndpoint(NodeSettings endpoint);

    /**
     * The ItemType tells which kind of change target the endpoint is for.
     */
    void handleEndpointChanged(ItemType changeTarget, NodeSettings endpoint);

    void handleConversationChange(Conversation conversation);

    /**
     * The state arrives as CoreInteractor's ConnectionState.
     */
    void onCoreConnectionChanged(CoreInteractor.ConnectionState connectionState);

    /**
     * Alerts, messages and errors each have a text form and a resource-id form.
     */
    void showAlert(String message);

    void showAlertFromRes(int textRes);

    void showMessage(String message);

    void showMessageRes(int textRes);

    void showError(int textRes);

    void showErrorFromRes(int textRes);

    void showMiviViaError();

    void closeConversation();
}
