/*
 * Tracks inbound transfers for a view model: it turns conversations and their root chunks into
 * transfer items, updates them as chunk progress arrives, and records finished drops in a
 * dedicated completed conversation. The constructor finds or creates that conversation once.
 * addCompletedDrop then reads and writes its messages under lock, using parseCompletedMessage to
 * read each one. toItems and onChunkProgress both pass each root chunk through
 * isItemForThisDevice. They then pick buildItemFromBytes or buildItemFromProgress, depending on
 * the state that transferStateFor derives. Refreshes and completion handling run as coroutines in
 * the view model scope.
 */
package io.society.ui.normebex.viewmodels;

import android.os.Environment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.DefaultLifecycleObserver;

import kotlin.collections.CollectionsKt;
import app.collect.CollectionUtils;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;

import app.format.FormatUtils;
import app.listener2.AppHelpersKt;

import app.text.JsonObject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import kotlinx.coroutines.Dispatchers;

import logging.Logger;

import app.message2.BodyPart;
import app.message2.ChunkId;
import app.message2.Envelope;
import app.message2.FileType;
import app.message2.Message;

import app.messaging.Conversation;
import app.messaging.ConversationId;
import app.messaging.ConversationManager;
import app.messaging.ProductArea;

import app.model.NormeBexBundleItem;
import app.model.NormeBexFileTransferItem;
import app.model.NormeBexTransferItem;
import app.model.TransferState;


import app.normebex.continuations.NormeBexBigHackContinuation;
import app.normebex.continuations.NormeBexReceiveRefreshContinuation;
import app.normebex.continuations.StringPassthroughFunction;
import app.normebex.continuations.UpdateTransferAgentsMapContinuation;

import app.transfer.ChunkRecord;
import app.transfer.ChunkSourceType;
import app.transfer.MessageKey;
import app.transfer.MessageManager;
import app.transfer.TransferStream;

import app.util.Strings;
import app.util.UtilsKt;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class NormeBexReceiveViewModel extends NormeBexTransferViewModel {
   /**
    * Streams keyed by root chunk ID (the envelope's state field); toItems reads each stream's
    * lastRequestedBytes and contents from here, and a missing entry counts as zero bytes
    * requested.
    */
   public final HashMap<ChunkId, TransferStream> transferItems2 = new HashMap<>();
   /**
    * Conversation that holds one message per finished inbound drop; fixed at construction and used
    * as the store by addCompletedDrop and parseCompletedMessage.
    */
   public final Conversation completedConversation;
   /**
    * Serializes addCompletedDrop so the scan for an existing entry and the creation of a new one
    * happen as one step.
    */
   public final Object lock;
   /**
    * Observer that relaunches the refresh continuation in the view model scope each time the
    * observed owner resumes.
    */
   public final DefaultLifecycleObserver refreshOnResume;

   public NormeBexReceiveViewModel() {
      ProductArea normeBexCompleted = ProductArea.normeBexCompleted;
      // Linear search for the first completed-area conversation with the exact title; found stays
      // null when none matches, so the branch below can create one.
      Iterator iterator = miviVia.getConversationsByType(normeBexCompleted).iterator();
      Object found;
      do {
         if (!iterator.hasNext()) {
            found = null;
            break;
         }
         found = iterator.next();
      } while (!Intrinsics.areEqual(((Conversation) found).title, "Completed Inbound StarDrops"));

      Conversation conversation = (Conversation) found;
      if (conversation == null) {
         if (Logger.getLevel() > 0) {
            Logger.log(null, "findCompletedInBoundNormeBexConversation: Creating a new Completed Inbound StarDrops conversation because there was not one in the system");
         }

         // Makes sure the messaging layer is ready before the conversation is created.
         miviVia.ensureReady();
         conversation = ConversationManager.createEmptyConversation("Completed Inbound StarDrops", null, null, normeBexCompleted);
      } else {
         if (Logger.getLevel() > 0) {
            Logger.log(null, Strings.concat("findCompletedInBoundNormeBexConversation: found a ", conversation.title, " and will be using that"));
         }

         // Diagnostic only: collects each stored message's part types, joined with commas per
         // message, and logs the list; keys that yield no record are skipped.
         if (Logger.getLevel() > 0) {
            List<MessageKey> keys = conversation.getMessageKeys();
            ArrayList<ChunkRecord> messages = new ArrayList<>();
            for (MessageKey key : keys) {
               ChunkRecord message = getMessage(key);
               if (message == null) {
                  continue;
               }
               messages.add(message);
            }

            ArrayList<String> contentTypes = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(messages, 10));
            for (ChunkRecord message : messages) {
               Collection<BodyPart> bodyParts = message.descriptor.getParts();
               Iterable<BodyPart> parts = bodyParts;
               ArrayList<String> types = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(parts, 10));
               for (BodyPart part : parts) {
                  types.add(part.type);
               }
               contentTypes.add(CollectionsKt.joinToString(types, ", ", "", "", -1, "...", StringPassthroughFunction.instance));
            }

            Logger.log(null, "findCompletedInBoundNormeBexConversation: found a " + contentTypes);
         }
      }

      this.completedConversation = conversation;
      this.lock = new Object();
      this.refreshOnResume = new DefaultLifecycleObserver() {
         @Override
         public void onResume(LifecycleOwner owner) {
            NormeBexReceiveViewModel model = NormeBexReceiveViewModel.this;
            AppHelpersKt.asyncCoroutineWithDefaults(UtilsKt.getViewModelScope(model), null, 0, new NormeBexReceiveRefreshContinuation(model, null), 3, null);
         }
      };
   }

   /**
    * Text or URL content is received into a byte array, anything else into a file at the download
    * path, whose directory is created if missing. requestNextChunk on the new agent starts pulling
    * the first chunk.
    */
   public static final void startFileTransfer(NormeBexReceiveViewModel model, ConversationId conversationID, Envelope rootChunk) {
      FileType fileType = rootChunk.status;
      ChunkSourceType sourceType = AppHelpersKt.isTextOrUrl(fileType) ? ChunkSourceType.byteArray : ChunkSourceType.file;
      String fileName = rootChunk.name;
      String path = model.getDownloadPath(fileName, true);
      model.miviVia.ensureReady();
      MessageManager.createTransferAgent(conversationID, null, rootChunk, sourceType, path, true, false).requestNextChunk();
   }

   /**
    * Runs the transfer-agents update on the IO dispatcher; when that call suspends, the suspension
    * marker is handed back to the caller as coroutine convention requires, otherwise Unit is
    * returned.
    */
   public static final Object syncStarDrops(NormeBexReceiveViewModel model, Continuation continuation) {
      Object result = AppHelpersKt.withContext(Dispatchers.getIO(), new UpdateTransferAgentsMapContinuation(model, null), continuation);
      return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
   }

   /**
    * Returns the stored entry equal to item if one exists, otherwise stores item and returns a
    * bundle item built from the stored JSON in the RECEIVED state. Callers should treat the return
    * value, not item, as the canonical entry.
    */
   public final NormeBexTransferItem addCompletedDrop(NormeBexTransferItem item) {
      NormeBexTransferItem existing;
      synchronized (lock) {
         Iterator iterator = completedConversation.getMessageList().iterator();
         do {
            if (!iterator.hasNext()) {
               if (Logger.getLevel() > 0) {
                  Logger.log(null, "handleAddingCompletedDrop(RECEIVED) : Creating new Completed NormeBex item for item {" + item.conversationId + "}");
               }

               // An empty message is created first so its key can be written into item before
               // serializing; the bundle saved by editMessage therefore carries its own message
               // ID.
               ChunkRecord newMessage = miviVia.createMessage(completedConversation.creator, new Message());
               item.completedMessageId = newMessage.key;
               JsonObject bundle = item.toDataBundle();
               Message completedContent = new Message(bundle);
               miviVia.editMessage(completedConversation.creator, newMessage.key, completedContent, null, null, null);
               JsonObject json = completedContent.getJsonObject();
               return new NormeBexBundleItem(json, TransferState.RECEIVED);
            }

            ChunkRecord message = (ChunkRecord) iterator.next();
            // parseCompletedMessage deletes a message it cannot read and returns null for it, so
            // the scan moves on to the next message.
            existing = parseCompletedMessage(message);
         } while (!Intrinsics.areEqual(existing, item));

         if (Logger.getLevel() > 0) {
            Logger.log(null, "handleAddingCompletedDrop(RECEIVED) : found item already in the completed stardrops returning that one.{" + item.conversationId + "}");
         }
      }

      return existing;
   }

   public final NormeBexTransferItem buildItemFromBytes(Conversation conversation, Envelope rootChunk, byte[] byteArray) {
      // Sender settings, used for the federation ID and the label; both stay null when the origin
      // endpoint is unknown.
      NodeSettings sd = miviVia.findEndpoint(rootChunk.owner);
      String label = null;
      if (sd == null) {
         sd = null;
      }

      // The thumbnail is the content of the conversation part whose name is the envelope's
      // encoding field, or null if there is no such part.
      BodyPart part = conversation.contentRef.getPartByName(rootChunk.encoding);
      byte[] thumbnail = part == null ? null : part.content;
      // The envelope's timestamp field serves as the total size. Passing it as both arguments
      // makes the status RECEIVED for any nonzero size, e.g. (500, 500), and PENDING_RECEIVE when
      // the size is 0.
      long totalSize = rootChunk.timestamp;
      TransferState status = transferStateFor(totalSize, totalSize);
      String text;
      // Received bytes are decoded as UTF-8 text for display; null bytes leave text null.
      if (byteArray == null) {
         text = null;
      } else {
         Charset charset = Charsets.UTF_8;
         text = new String(byteArray, charset);
      }

      ConversationId conversationID = conversation.creator;
      FederationID federationID = sd == null ? null : sd.identity.federationId;
      EndpointID originID = rootChunk.owner;
      long createdTime = conversation.createdTime;
      String fileName = rootChunk.name;
      FileType fileType = rootChunk.status;
      String sdLabel = sd != null ? sd.getLabel() : label;
      long progress;
      // Progress and size are both set to the total, so the item shows as fully received.
      long size = progress = rootChunk.timestamp;
      return new NormeBexFileTransferItem(conversationID, federationID, originID, createdTime, fileName, fileType, sdLabel, thumbnail, text, progress, size, status);
   }

   /**
    * Builds an in-flight item: status is PENDING_RECEIVE at zero progress and RECEIVING otherwise,
    * and no text is attached because the content is not complete. Sender, thumbnail and total size
    * come from the same sources as in buildItemFromBytes.
    */
   public final NormeBexTransferItem buildItemFromProgress(Conversation conversation, Envelope rootChunk, long progress) {
      NodeSettings sd = miviVia.findEndpoint(rootChunk.owner);
      BodyPart part = conversation.contentRef.getPartByName(rootChunk.encoding);
      String label = null;
      byte[] thumbnail = part == null ? null : part.content;
      TransferState status = progress == 0L ? TransferState.PENDING_RECEIVE : TransferState.RECEIVING;
      ConversationId conversationID = conversation.creator;
      FederationID federationID = sd == null ? null : sd.identity.federationId;
      EndpointID originID = rootChunk.owner;
      long createdTime = conversation.createdTime;
      String fileName = rootChunk.name;
      FileType fileType = rootChunk.status;
      String sdLabel = sd != null ? sd.getLabel() : label;
      long totalSize = rootChunk.timestamp;
      return new NormeBexFileTransferItem(conversationID, federationID, originID, createdTime, fileName, fileType, sdLabel, thumbnail, null, progress, totalSize, status);
   }

   /**
    * True when the local address does not own the conversation and the origin endpoint is known.
    * Also true when the origin is not the local endpoint and the other participants plus the invited
    * users count add up to zero.
    */
   public final boolean isItemForThisDevice(Envelope rootChunk, Conversation conversation) {
      // Both checks compare against the local side: the first through the local federation ID as
      // conversation owner, the second through the local node as origin. The second only applies
      // to conversations with nobody else in them.
      return !conversation.isOwner(miviVia.getMyFederationID()) && miviVia.findEndpoint(rootChunk.owner) != null
              || !Intrinsics.areEqual(rootChunk.owner, miviVia.getLocalNode())
                 && conversation.getOtherParticipants().size() + conversation.getInvitedUsers().size() == 0L;
   }

   @Override
   public void onChunkProgress(ConversationId conversationID, MessageKey stateProviderRef, Envelope rootChunk, FederationID federationID, long previousProgress, long progress) {
      // Null root chunks and unknown conversations are ignored. Reaching the total size hands
      // completion to a coroutine; earlier updates publish an in-flight item, and only when
      // shouldUpdate accepts it.
      if (rootChunk != null) {
         Conversation conversation = getConversation(conversationID);
         if (conversation != null && isItemForThisDevice(rootChunk, conversation)) {
            if (progress >= rootChunk.timestamp) {
               AppHelpersKt.asyncCoroutineWithDefaults(UtilsKt.getViewModelScope(this), null, 0, new NormeBexBigHackContinuation(this, rootChunk, conversation, null), 3, null);
            } else {
               NormeBexTransferItem item = buildItemFromProgress(conversation, rootChunk, progress);
               if (shouldUpdate(item)) {
                  setItem(item);
               } else if (Logger.getLevel() > 0) {
                  Logger.log(null, "transfer update happened but new item is not for this device.");
               }
            }
         }
      }
   }

   @Override
   public Collection<NormeBexTransferItem> toItems(List<Conversation> starDrops) {
      // Builds one item per root chunk found in each conversation's parts of type 13 that passes
      // isItemForThisDevice. The state compares the tracked stream's lastRequestedBytes against
      // the envelope's total, using 0 when no stream is tracked; e.g. 200 of 1000 bytes gives
      // RECEIVING.
      List<NormeBexTransferItem> items = new ArrayList<>();
      for (Conversation conversationRef : starDrops) {
         Iterable<BodyPart> parts = conversationRef.contentRef.getPartsByType("13");
         ArrayList<Envelope> rootChunks = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(parts, 10));
         for (BodyPart part : parts) {
            rootChunks.add(part.getRootChunk());
         }

         for (Envelope rootChunk : rootChunks) {
            if (isItemForThisDevice(rootChunk, conversationRef)) {
               ChunkId rootChunkID = rootChunk.state;
               TransferStream transferItem = transferItems2.get(rootChunkID);
               long lastRequestedBytes = 0L;
               TransferState status = transferStateFor(transferItem == null ? 0L : transferItem.lastRequestedBytes, rootChunk.timestamp);
               NormeBexTransferItem newItem;
               // Ordinal 4 builds the item from the stream's contents (null when no stream is
               // tracked); every other state builds from the stream's lastRequestedBytes, which
               // stays 0 without a stream.
               switch (status.ordinal()) {
                  case 4: {
                     TransferStream stream = transferItems2.get(rootChunk.state);
                     newItem = buildItemFromBytes(conversationRef, rootChunk, stream == null ? null : stream.getContents());
                     break;
                  }
                  default: {
                     TransferStream stream = transferItems2.get(rootChunk.state);
                     if (stream != null) {
                        lastRequestedBytes = stream.lastRequestedBytes;
                     }
                     newItem = buildItemFromProgress(conversationRef, rootChunk, lastRequestedBytes);
                     break;
                  }
               }

               items.add(newItem);
            }
         }
      }

      return items;
   }

   @Override
   public void onAborted(NormeBexTransferItem item) {
      // A drop whose conversation ID domain is this device's federation ID is deleted outright;
      // any other is archived.
      if (Intrinsics.areEqual(miviVia.getMyFederationID(), item.conversationId.domain)) {
         miviVia.deleteDrop(item.conversationId);
      } else {
         miviVia.archiveDrop(item.conversationId);
      }
   }

   /**
    * Accepts a message only when it has a part of type 7 and exactly one part key, returning it as
    * a RECEIVED bundle item built from its JSON. Any other message is deleted from the completed
    * conversation and null is returned, so calling this changes the store.
    */
   public final NormeBexTransferItem parseCompletedMessage(ChunkRecord message) {
      boolean hasBundlePart = message.descriptor.partsByType.containsKey("7");
      NormeBexBundleItem result = null;
      if (hasBundlePart) {
         Message hyperContent = message.descriptor;
         Set parts = hyperContent.partsByKey.keySet();
         if (new ArrayList<>(parts).size() == 1) {
            JsonObject json = message.descriptor.getJsonObject();
            return new NormeBexBundleItem(json, TransferState.RECEIVED);
         }
      }

      if (Logger.getLevel() > 0) {
         Collection<BodyPart> bodyParts = message.descriptor.getParts();
         Logger.log(null, FormatUtils.concat("getAllInBoundCompletedDrops: got a message that is not json ",
                 CollectionsKt.joinToString(bodyParts, ", ", "", "", -1, "...", BodyPartContentTypeMapper.INSTANCE)));
      }

      MessageKey key = message.key;
      miviVia.deleteMessageFrom(completedConversation.creator, key);
      if (Logger.getLevel() > 0) {
         Logger.log(null, "getAllInBoundCompletedDrops  : removing message that shouldn't be here. (" + key + ")");
      }

      return result;
   }

   /**
    * Zero requested bytes is checked first, so (0, 0) gives PENDING_RECEIVE. Otherwise reaching or
    * passing the total gives RECEIVED, e.g. (100, 100), and anything below gives RECEIVING, e.g.
    * (40, 100).
    */
   public final TransferState transferStateFor(long lastRequestedBytes, long totalSize) {
      return lastRequestedBytes == 0L ? TransferState.PENDING_RECEIVE : lastRequestedBytes >= totalSize ? TransferState.RECEIVED : TransferState.RECEIVING;
   }

   @Override
   public void onTransferCreated(ConversationId conversationID, MessageKey stateProviderRef, Envelope rootChunk, ChunkSourceType contentSourceType, byte[] bytes, String filename) {
      // A created transfer for this device is recorded as a completed drop. The entry returned by
      // addCompletedDrop, possibly an older stored one, is what gets published.
      Conversation conversation = getConversation(conversationID);
      if (conversation != null && rootChunk != null && isItemForThisDevice(rootChunk, conversation)) {
         setItem(addCompletedDrop(buildItemFromBytes(conversation, rootChunk, bytes)));
      }
   }

   /**
    * Builds a path under the public Downloads directory in a StarDrops subfolder, creating the
    * folder only when createDirectory is true and the folder is missing. Any directories in
    * fileName are dropped and NormeBex- is prefixed; a null fileName is concatenated as the text
    * null.
    */
   public final String getDownloadPath(String fileName, boolean createDirectory) {
      String sep;
      File myDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "StarDrops");
      sep = File.separator;
      if (!myDirectory.exists() && createDirectory) {
         myDirectory.mkdir();
      }

      String baseName = fileName == null ? null : new File(fileName).getName();
      return myDirectory.getPath() + sep + "NormeBex-" + baseName;
   }
}
