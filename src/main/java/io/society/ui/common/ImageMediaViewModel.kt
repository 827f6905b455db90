/*
 * Shows one image attachment by driving a shared chunk transfer and publishing its bytes, a
 * thumbnail, a progress value and a finished flag through LiveData. The transfer is reused from
 * the engine's running streams or created when the model is built. A lifecycle observer registers
 * the model as a peer listener on create. On resume it either posts the complete contents or
 * requests the next chunk and loads a thumbnail. Transfer callbacks then post progress and the
 * full image, change and deletion callbacks set the finished flag, and onViewStart and onViewStop
 * add and remove those registrations in matching pairs.
 */
package io.society.ui.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.LifecycleOwner
import app.interactors2.MiviViaInteractor2
import app.media2.ThumbnailLoader
import app.listener2.asyncCoroutineWithDefaults
import kotlinx.coroutines.withContext
import app.messaging.ConversationListener
import kotlinx.coroutines.Dispatchers
import app.endpoint.FederationID
import io.society.miviVia.android.sdk.MiviViaViewModel
import logging.Logger2
import app.message2.Envelope
import app.messaging.Conversation
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.model2.ActionType
import app.model2.ItemType
import numbers.pcTo
import app.transfer.ChangeListener
import app.transfer.ChunkRecord
import app.transfer.ChunkSourceType
import app.transfer.MessageKey
import app.transfer.MessageManager
import app.transfer.TransferListener
import androidx.lifecycle.viewModelScope

/**
 * View Model for an image preview component, that asynchronously downloads an image.
 */
class ImageMediaViewModel(
  val messageId: MessageKey?,
  val conversationId: ConversationId,
  val rootChunk: Envelope
) : MiviViaViewModel(), TransferListener,
  ConversationListener, ChangeListener
{
  
  /** The engine's interactor over this model's engine, as the thumbnail loader reads it. */
  val miviViaInteractor = MiviViaInteractor2(miviVia)

  // Set from the thumbnail loader, and only while no full image has been posted.
  @JvmField
  val thumbnailData = MutableLiveData<ByteArray>()
  // Full image bytes, posted either at resume when the transfer holds no pending chunks or from
  // onTransferCreated.
  @JvmField
  val imageData = MutableLiveData<ByteArray>()
  // Turns true once the message, its part or its conversation goes away; nothing in this class
  // resets it to false.
  @JvmField
  val transferFinished = MutableLiveData(false)
  // Starts at 0 and is updated by the chunk progress and completion callbacks.
  @JvmField
  val progress = MutableLiveData(0)
  
  // Reuse a running transfer for this chunk, or start a new one
  private val transfer = miviVia.transferStreams.find { it.transferInfo == rootChunk }
      ?: miviVia.createDocument(conversationId, messageId, rootChunk, ChunkSourceType.byteArray,
                                  null, false, (messageId == null))
  
  // The caller must attach this to a lifecycle owner; nothing in this class adds it.
  val imageViewModelObserver = object: DefaultLifecycleObserver {
    override fun onCreate(owner : LifecycleOwner) {
      if(Logger2.outputCount() > 0)
      {
        // Inside the object expression, this is the observer, so the log shows the observer rather
        // than the view model.
        Logger2.debug(null, "addTransfer $this")
      }
      miviVia.addPeerListener(this@ImageMediaViewModel)
    }
    
    override fun onPause(owner : LifecycleOwner) {
    }
    
    override fun onResume(owner : LifecycleOwner) {
      // No pending chunks means the bytes are already local, so they are posted directly and no
      // thumbnail is loaded.
      if(transfer.hasNoChunks())
      {
        if(Logger2.outputCount() > 0)
        {
          Logger2.debug(null, "Transfer for image already complete")
        }
        imageData.postValue(transfer.getContents())
      }
      else
      {
        if(Logger2.outputCount() > 0)
        {
          Logger2.debug(null, "Starting Transfer")
        }
        viewModelScope.asyncCoroutineWithDefaults {
          
          transfer.requestNextChunk()
          
          // The full image may have arrived from onTransferCreated while the chunk request ran,
          // and a thumbnail would then replace nothing useful.
          if(imageData.value != null)
          {
            if(Logger2.outputCount() > 0)
            {
              Logger2.debug(null, "Not post thumbnail cause full res image already there.")
            }
            return@asyncCoroutineWithDefaults
          }
          
          // Thumbnail loading runs on the IO dispatcher; a null result leaves thumbnailData
          // untouched.
          val td = withContext(Dispatchers.IO) {
            ThumbnailLoader(this@ImageMediaViewModel).load()
          }
          if(td != null)
          {
            thumbnailData.postValue(td)
          }
        }
      }
    }
    
    override fun onDestroy(owner : LifecycleOwner) {
      if(Logger2.outputCount() > 0)
      {
        Logger2.debug(null, "removeTransfer $this")
      }
      // Pairs with the registration in onCreate.
      miviVia.removePeerListener(this@ImageMediaViewModel)
    }
  }
  
  override fun onTransferCreated(
    conversationId : ConversationId?,
    messageKey : MessageKey?,
    rootChunk : Envelope?,
    source : ChunkSourceType?,
    data : ByteArray?,
    label : String?
  ) {
    if(Logger2.outputCount() > 0)
    {
      Logger2.debug(null, "transferComplete: ${data?.let { it.size } ?: -1}")
    }
    if(data != null)
    {
      // When rootChunk is null the divisor falls back to the data size itself, so 500 bytes of
      // data gives 500 pcTo 500.
      progress.postValue((data.size pcTo (rootChunk?.timestamp ?: data.size)))
      imageData.postValue(data)
    }
  }
  
  override fun onChunkProgress(
    conversationId : ConversationId?,
    messageKey : MessageKey?,
    rootChunk : Envelope?,
    address : FederationID?,
    incremental : Long,
    total : Long
  ) {
    if(Logger2.outputCount() > 0)
    {
      Logger2.debug(null, "transferUpdate: $total ${(total pcTo (rootChunk?.timestamp
      ?: total))}")
    }
    // Same fallback as onTransferCreated, using the running total instead of the received data.
    progress.postValue((total pcTo (rootChunk?.timestamp ?: total)))
  }
  
  // Only logs; it changes no state.
  override fun onChunkReceived(
    conversationId : ConversationId?,
    messageKey : MessageKey?,
    rootChunk : Envelope?,
    address : FederationID?
  ) {
    if(Logger2.outputCount() > 0)
    {
      Logger2.debug(null, "transferAbort: with fed $messageKey")
    }
  }
  
  override fun onTransferDeleted(
    conversationId : ConversationId?,
    messageKey : MessageKey?,
    rootChunk : Envelope?
  ) {
    if(Logger2.outputCount() > 0)
    {
      Logger2.debug(null, "transferAbort: $messageKey")
    }
  }
  
  // The lifecycle observer does not call this; the owner of the model decides when to tear the
  // transfer down.
  fun destroyTransfer() {
    if(Logger2.outputCount() > 0)
    {
      Logger2.debug(null, "destroying image transfer agent.")
    }
    transfer.destroy()
  }
  
  override fun onChanged(message: ChunkRecord, changeType: ActionType, changeTarget: ItemType) {
    // Finishes when this message no longer carries a part of type "13" pointing at rootChunk.
    if(messageId == message.key && message.descriptor.getPartsByType("13")
      .none { it.rootChunk == rootChunk })
    {
      markFinished()
    }
  }
  
  override fun onConversationChanged(
    conversation: Conversation,
    changeType: ActionType,
    changeTarget: ItemType,
    messageIds: List<MessageKey>?
  ) {
    // Applies only to images attached to the conversation itself, that is with no messageId, and
    // checks the conversation's content parts instead of a message descriptor.
    if(messageId == null && conversationId == conversation.creator
      && conversation.contentRef.getPartsByType("13")
          .none { it.rootChunk == rootChunk })
    {
      markFinished()
    }
  }
  
  override fun onVaultChanged(
    changedId: ConversationId,
    changeTarget: ItemType,
    vaults: List<ChunkRecord>?,
    messageIds: List<MessageKey>?
  ) {
    // Any vault change on this conversation finishes the view, without inspecting the vaults.
    if(conversationId == changedId)
    {
      markFinished()
    }
  }
  
  override fun onDeleted(message: ChunkRecord, deletedId: MessageKey, changeTarget: ItemType) {
    if(messageId == deletedId)
    {
      markFinished()
    }
  }
  
  override fun onConversationDeleted(
    conversation: Conversation,
    changeTarget: ItemType,
    vaults: List<ChunkRecord>?,
    messageIds: List<MessageKey>?
  ) {
    if(conversationId == conversation.creator)
    {
      markFinished()
    }
    
  }
  
  // postValue lets the callbacks set the flag from any thread.
  private fun markFinished() {
    transferFinished.postValue(true)
  }
  
  // Message-level listeners are registered only when there is a messageId; onViewStop removes the
  // same set.
  override fun onViewStart() {
    miviVia.ensureInitialized()
    miviVia.conversationListeners.addIfAbsent(this)
    ConversationManager.conversationListeners.addIfAbsent(this)
    messageId?.let {
      miviVia.ensureInitialized()
      miviVia.keyListeners.put(this, it)
      MessageManager.addListener(this, it)
    }
  }
  
  override fun onViewStop() {
    miviVia.ensureInitialized()
    miviVia.conversationListeners.remove(this)
    ConversationManager.conversationListeners.remove(this)
    messageId?.let {
      miviVia.ensureInitialized()
      miviVia.keyListeners.remove(this, it)
      MessageManager.removeListener(this, it)
    }
  }
  
  class ViewModelFactory(
    private val messageId: MessageKey?,
    private val conversationId: ConversationId,
    private val rootChunk: Envelope
  ) : ViewModelProvider.Factory {
    /**
     * The requested class is not inspected; the three values are passed through to the
     * constructor.
     */
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
      @Suppress("UNCHECKED_CAST")
      return ImageMediaViewModel(messageId, conversationId, rootChunk) as T
    }
  }
}
