/*
 * Feeds ExoPlayer with a conversation's media by reading it from miviVia as a random-access
 * stream, and watches for changes that make that media stale. createMediaSource wraps a
 * StreamDataSourceFactory in a ProgressiveMediaSource. Each StreamDataSource it creates goes
 * through open, read and close, keeping its own stream and byte count. onViewStart and onViewStop
 * add and remove this view model as a conversation and message listener. Matching change callbacks
 * call markUpdated, which posts true to updatedFlag. streamStatusObserver starts
 * StreamStatusCoroutine when its lifecycle is created, and setMediaMarker records a playback
 * position for the root chunk.
 */
package io.society.viewmodels;

import app.action.Dismissed;
import app.action.UiEvent;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;

import app.model2.ActionType;
import app.model2.ItemType;

import app.message2.BodyPart;
import app.message2.ChunkId;
import app.message2.Envelope;

import coroutines.StreamStatusCoroutine;


import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;



import io.society.miviVia.android.sdk.MiviViaViewModel;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import app.messaging.ConversationListener;

import logging.Logger2;

import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;




import app.transfer.ChangeListener;
import app.transfer.ChunkRecord;
import app.transfer.ChunkSourceType;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.TransferStream;


import app.wire.OSAdapter;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;

public final class SocietyExoStreamingViewModel extends MiviViaViewModel
        implements ConversationListener, ChangeListener {

    /*
    +++++++++++++++++++++++++++ EXOPLAYER FACTORY +++++++++++++++++++++++++++++
     */

    public static final class StreamDataSourceFactory implements DataSource.Factory {
        /**
         * These four values are handed unchanged to every data source the factory creates.
         */
        public final OSAdapter miviVia;
        public final ConversationId conversationID;
        public final MessageKey message;
        public final Envelope ref;

        public StreamDataSourceFactory(OSAdapter miviVia, ConversationId conversationID,
                                       MessageKey message,
                                       Envelope ref) {
            this.miviVia = miviVia;
            this.conversationID = conversationID;
            this.message = message;
            this.ref = ref;
        }

        @Override
        public DataSource createDataSource() {
            // A new instance per call gives each loader its own stream and bytesRemaining, so
            // concurrent loads do not share read state.
            return new StreamDataSource(miviVia, conversationID, message, ref);
        }
    }

    /**
     * Reads the document from miviVia as a random-access TransferStream. bytesRemaining is -1
     * when the length is unknown, and reads are then unbounded.
     */
    public static final class StreamDataSource extends BaseDataSource {

        public final OSAdapter miviVia;
        public final ConversationId conversationID;
        public final MessageKey message;
        public final Envelope ref;

        public StreamDataSource(OSAdapter miviVia, ConversationId conversationID,
                                MessageKey message,
                                Envelope ref) {
            // BaseDataSource's flag marks the source as a network source exactly when the
            // envelope's owner differs from the local node.
            super(!Intrinsics.areEqual(ref.owner, (miviVia.getLocalNode())));
            this.miviVia = miviVia;
            this.conversationID = conversationID;
            this.message = message;
            this.ref = ref;
        }

        /**
         * Set by open and cleared by close, so read expects a preceding open.
         */
        public InputStream stream;
        public long bytesRemaining;

        @Override
        public Uri getUri() {
            // String.valueOf turns a null message into the text "null", so a Uri is still
            // produced.
            return (Uri.parse(String.valueOf(message)));
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            if (Logger2.getLevel() > 0)
                Logger2.log(null, "STREAM: FROM PROGRESSIVE");
            try {
                if (Logger2.getLevel() > 0)
                    Logger2.log(null, "STREAM: FROM PROGRESSIVE starting to open.");
                // The final argument is true only when no message key was supplied.
                stream = miviVia.createDocument(conversationID, message, ref,
                        ChunkSourceType.randomAccess, null, false, (message == null));

                long skipped = (stream.skip(dataSpec.position));
                if (Logger2.getLevel() > 0) Logger2.log(null,
                        "STREAM : Skipped " + skipped);
                if (Logger2.getLevel() > 0)
                    Logger2.log(null, "STREAM : DATA SPEC " + dataSpec);
                // A short skip means the requested start lies past the data. For example, a
                // position of 5000 with only 3000 bytes skipped throws here.
                if (skipped < dataSpec.position) {
                    throw new EOFException(); //requesting position is beyond EOF
                }
                // A bounded request uses its own length; an open-ended one takes what is left of
                // ref.timestamp after the position. For an open-ended request,
                // Long.MAX_VALUE is mapped to -1, meaning "length unknown".
                if (dataSpec.length != -1L) {
                    bytesRemaining = dataSpec.length;
                } else {
                    // Example: with ref.timestamp 10000 and a position of 4000, an open-ended
                    // request gets 6000 remaining bytes.
                    bytesRemaining = ref.timestamp;
                    if (bytesRemaining == Long.MAX_VALUE) {
                        bytesRemaining = -1L;
                    } else {
                        bytesRemaining -= dataSpec.position;
                    }
                }
            } catch (Exception e) {
                // Every failure in the block, including the EOFException above and runtime
                // exceptions, reaches the caller as an IOException carrying the cause.
                throw new IOException(e);
            }
            if (Logger2.getLevel() > 0)
                Logger2.log(null, "STREAM: BytesRemaining on Start = " + bytesRemaining);
            // -1 is ExoPlayer's unset-length value, so the player treats the stream as having
            // unknown length.
            return bytesRemaining;
        }

        @Override
        public void close() throws IOException {
            try {
                if (Logger2.getLevel() > 0) Logger2.log(null,
                        "STREAM : CLOSE : closing stream to miviVia");
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                throw new IOException(e);
            } finally {
                // Clearing the field in finally, even if close throws, makes a second close a
                // no-op.
                stream = null;
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int read(byte[] buffer, int offset, int readLength) throws IOException {
            if (Logger2.getLevel() > 0)
                Logger2.log(null,
                        "STREAM: READ " + buffer.length + " " + offset + " " + readLength + " "
                                + bytesRemaining);

            // A zero-length request returns 0 before the end check, so asking for nothing never
            // reports end of input.
            if (readLength == 0) {
                return 0;
            } else if (bytesRemaining == 0) {
                return -1;
            }
            int bytesRead;
            try {
                final int readLength2;
                if (bytesRemaining == -1L) {
                    readLength2 = readLength;
                } else {
                    // Example: with 300 bytes remaining and a request for 4096, only 300 are read.
                    // The int cast cannot overflow because the minimum never exceeds readLength.
                    readLength2 =
                            (int) Math.min(bytesRemaining, readLength);
                }
                bytesRead = stream.read(buffer, offset, readLength2);
            } catch (IOException e) {
                throw new IOException(e);
            }
            if (bytesRead == -1) {
                // With a known length, the stream running dry early is an error. With an unknown
                // length, -1 is the normal end of input.
                if (bytesRemaining != -1L) {
                    // End of stream reached having not read sufficient data.
                    throw new IOException(new EOFException());
                }
                return -1;
            }
            if (bytesRemaining != -1L) {
                // The count shrinks only when the length is known, so reaching 0 makes the next
                // read return -1.
                bytesRemaining -= bytesRead;
            }
            return bytesRead;
        }
    }

    /**
     * Takes the view model explicitly and pairs its miviVia, conversation and message with the
     * given envelope. The media item's Uri matches StreamDataSource.getUri. The 1048576-byte (1
     * MiB) interval sets how many bytes are loaded between the loader's continue-loading checks.
     */
    public static final MediaSource createMediaSource(SocietyExoStreamingViewModel self, Envelope ref) {
        StreamDataSourceFactory dataSourceFactory =
                new StreamDataSourceFactory(self.miviVia, self.conversationID, self.message, ref);
        MediaItem mediaItem = new MediaItem.Builder().setMediaId("")
                .setUri(Uri.parse(String.valueOf(self.message))).build();
        return new ProgressiveMediaSource.Factory(dataSourceFactory)
                .setContinueLoadingCheckIntervalBytes(1048576)
                .createMediaSource(mediaItem);
    }

    /*
    ++++++++++++++++++++++++++ EXOPLAYER FACTORY ENDS +++++++++++++++++++++++++++
     */

    public static final class ViewModelFactory implements ViewModelProvider.Factory {
        public final MessageKey message;
        public final ConversationId conversationID;
        public final Envelope ref;

        public ViewModelFactory(MessageKey message, ConversationId conversationID, Envelope ref) {
            this.message = message;
            this.conversationID = conversationID;
            this.ref = ref;
        }

        @Override
        public <T extends ViewModel> T create(java.lang.Class<T> klass) {
            // klass is ignored, so this factory yields this view model whatever class is
            // requested, through an unchecked cast.
            return (T) new SocietyExoStreamingViewModel(message, conversationID, ref);
        }
    }

    public final MessageKey message;
    public final ConversationId conversationID;
    public final Envelope rootChunk;

    public SocietyExoStreamingViewModel(MessageKey message,
                                        ConversationId conversationID,
                                        Envelope ref) {
        super(null, 1);
        this.message = message;
        this.conversationID = conversationID;
        // The envelope is kept as rootChunk. The change callbacks compare body parts against it,
        // and setMediaMarker reads its state.
        rootChunk = ref;
    }

    /*
     +++++++++++++++++++++++++ LIFECYCLE HANDLING +++++++++++++++++++++++++++++++
      */
    @Override
    public void onViewStart() {
        // Registration goes both to miviVia and to ConversationManager. Message-level listeners
        // are added only when a message key exists, and onViewStop undoes the same set.
        miviVia.checkInitialized();
        miviVia.conversationListeners.addIfAbsent(this);
        ConversationManager.listeners.addIfAbsent(this);
        if (message != null) {
            miviVia.checkInitialized();
            miviVia.keyListeners.put(this, message);
            MessageManager.addListener(this, message);
        }
    }

    @Override
    public void onViewStop() {
        miviVia.checkInitialized();
        // The removals mirror onViewStart one for one, so a listener added there is not left
        // registered after the view stops.
        miviVia.conversationListeners.remove(this);
        ConversationManager.listeners.remove(this);
        if (message != null) {
            miviVia.checkInitialized();
            miviVia.keyListeners.remove(this, message);
            MessageManager.removeListener(this, message);
        }
    }

    /*
    +++++++++++++++++++++++++++ LIFECYCLE HANDLING ENDS ++++++++++++++++++++++++++
     */

    @Override
    public void onConversationChanged(final Conversation conversation,
                                      ActionType changeType,
                                      ItemType changeTarget,
                                      List<MessageKey> messages) {
        // This applies only when there is no message key and the conversation's creator matches
        // conversationID. It marks the media updated when none of the parts of type "13" has
        // rootChunk as its root, including when there are no such parts. Example: parts rooted at
        // A and B with rootChunk C trigger markUpdated.
        if (message == null && Intrinsics.areEqual(conversationID, conversation.creator)) {
            boolean updated;
            List<BodyPart> partsByType =
                    conversation.contentRef.getPartsByType("13");
            updated = true;
            if (!partsByType.isEmpty()) {
                for (BodyPart bodyPart : partsByType) {
                    if (Intrinsics.areEqual(bodyPart.getRootChunk(), rootChunk)) {
                        updated = false;
                        break;
                    }
                }
            }

            if (updated) {
                markUpdated();
            }
        }
    }

    @Override
    public void onConversationDeleted(Conversation conversation,
                                      ItemType why,
                                      List<ChunkRecord> cr,
                                      List<MessageKey> msg) {
        // Any deletion of the watched conversation marks the media updated, whatever the reason or
        // records.
        if (Intrinsics.areEqual(conversationID, conversation.creator)) {
            markUpdated();
        }
    }

    @Override
    public void onDeleted(ChunkRecord message,
                          MessageKey messageID,
                          ItemType changeTarget) {
        // The message key alone decides this. The deleted record's contents are not examined.
        if (Intrinsics.areEqual(this.message, messageID)) {
            markUpdated();
        }
    }

    @Override
    public void onChanged(ChunkRecord message, ActionType changeType, ItemType changeTarget) {
        // Same rule as onConversationChanged, applied to the changed record's descriptor. If its
        // "13" parts no longer include rootChunk, the media counts as updated.
        if (Intrinsics.areEqual(MessageKey.class.cast(this.message), message.key)) {
            boolean updated;
            List<BodyPart> partsByType =
                    message.descriptor.getPartsByType("13");
            updated = true;
            if (!partsByType.isEmpty()) {
                for (BodyPart bodyPart : partsByType) {
                    if (Intrinsics.areEqual(bodyPart.getRootChunk(), rootChunk)) {
                        updated = false;
                        break;
                    }
                }

            }
            if (updated) {
                markUpdated();
            }
        }
    }

    @Override
    public void onVaultChanged(ConversationId conversationID,
                               ItemType changeTarget,
                               List<ChunkRecord> cr,
                               List<MessageKey> formerKeys) {
        // The parameter shadows the field, so this.conversationID is the one being watched.
        if (Intrinsics.areEqual(this.conversationID, conversationID)) {
            markUpdated();
        }
    }

    /**
     * The state starts as Dismissed, and state exposes the same flow under its read-only type.
     */
    public final MutableStateFlow<UiEvent> mutableState = StateFlowKt.MutableStateFlow(Dismissed.INSTANCE);
    public final StateFlow<UiEvent> state = mutableState;

    public final MutableLiveData<Boolean> updatedFlag = new MutableLiveData<>(Boolean.FALSE);

    public final void markUpdated() {
        // postValue lets callbacks run on any thread. Several posts before the main thread
        // dispatches collapse into one, and nothing here ever resets the flag to false.
        updatedFlag.postValue(true);
    }


    /**
     * Each onCreate of a lifecycle this observer is attached to launches another coroutine. The
     * empty onDestroy leaves it running until the view model's scope is cancelled.
     */
    public final DefaultLifecycleObserver streamStatusObserver =
            new DefaultLifecycleObserver() {
                @Override
                public void onCreate(LifecycleOwner owner) {
                    SocietyExoStreamingViewModel model = SocietyExoStreamingViewModel.this;
                    // Runs the stream coroutine in the view model's scope.
                    kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(model), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                            new StreamStatusCoroutine(model, null));
                }

                @Override
                public void onDestroy(LifecycleOwner owner) {
                }
            };

    public final void setMediaMarker(long displacementInSeconds) {
        // The marker is keyed by rootChunk.state and stamped with OSAdapter's current timestamp.
        ChunkId state = rootChunk.state;
        miviVia.checkInitialized();
        MessageManager.setMediaMarker(state, displacementInSeconds, OSAdapter.getTimestamp(), true);
        if (Logger2.getLevel() > 0)
            Logger2.log(null,
                    "MediaMarker set to " + displacementInSeconds + " seconds");
    }
}
