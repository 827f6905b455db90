/*
 * Backs a screen that creates a conversation. It keeps a picked avatar and a member list, creates
 * the conversation on the view's dispatcher, invites the members, and then opens the conversation
 * or shows an error through chatView. registerListeners adds this presenter to both the miviVia
 * conversation listeners and the ConversationManager listeners, and unregisterListeners removes it
 * from both. addIfAbsent keeps repeated registration from adding duplicates. The conversation
 * callbacks do nothing, and image selection only stores and shows the bytes.
 */
package app.contracts

import app.contract.ChatView
import app.contracts2.BillingGate
import app.messaging.ConversationListener
import app.endpoint.NodeSettings
import app.interactors2.CreateConversationInteractor
import app.intent.SharedPrefs
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.message2.Message
import app.wire.OSAdapter
import app.wire.ValidationException
import io.society.R
import io.society.customviews.ProfileImage
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.interactors2.CreateConversationCoroutine
import app.messaging.Conversation
import app.messaging.ConversationId
import app.model2.ActionType
import app.model2.ItemType
import app.transfer.ChunkRecord
import app.transfer.MessageKey

internal class CreateConversationPresenter(
  val navigator: SharedPrefs
) : BillingGate<CreateConversationInteractor>(CreateConversationInteractor()),
        ProfileImage.ImageSelectionListener,
        ConversationListener,
        ProfileImage.ImageClickListener {

    /**
     * Every use goes through a safe call, so while this is null the UI updates are skipped.
     */
    var chatView : ChatView? = null
    /**
     * Null means no image was picked, and createConversation then passes null message content.
     */
    var avatarBytes : ByteArray? = null
    /**
     * The federation id of each member is invited once a conversation is created.
     */
    val members = mutableListOf<NodeSettings>()

    public fun registerListeners() {

        with(view.miviVia) {
            checkLoggedIn()
            conversationListeners.addIfAbsent(this@CreateConversationPresenter)
        }
        ConversationManager
            .listeners
            .addIfAbsent(this)
    }

    public fun createConversation(
        subject: String?,
        comment: String?,
        type: ProductArea,
        errors: Map<Int, String>
    ) = contractScope.launch {
        chatView?.showLoading()

        val messageContent = avatarBytes?.let { message -> Message(message) }

        // A null result means creation failed and leads to the error branch.
        val conversation = withContext(view.dispatcher) { CreateConversationCoroutine(view, subject, messageContent, type, comment, null).invoke(this, null) as Conversation? }

        if (conversation != null) {
            if (members.isNotEmpty()) {
                // Only federation ids are sent, so two selected members give a list of two ids.
                val peers = members.map { peer ->
                    peer.identity.federationId
                }.toList()

                // Invite the selected members into the new conversation
                with(view.miviVia) {
                    checkLoggedIn()
                    // Invites target conversation.creator, the same value later passed to
                    // openConversation.
                    ConversationManager.inviteSubscribers(
                        conversation.creator,
                        peers,
                        OSAdapter.timestamp()
                    )
                }
            }
            chatView?.openConversation(conversation.creator)
        } else {
            // errors must hold R.string.create_conversation_error as a key, because getValue
            // throws NoSuchElementException if it is missing.
            chatView?.showError(errors.getValue(R.string.create_conversation_error))
        }

        // Runs after either branch, so loading ends whether creation succeeded or not.
        chatView?.hideLoading()
    }

    public fun unregisterListeners() {
        // A ValidationException is swallowed. If checkLoggedIn throws it, the ConversationManager
        // removal is skipped as well.
        try {
            with(view.miviVia) {
                checkLoggedIn()
                conversationListeners.minusAssign(this@CreateConversationPresenter)
            }
            ConversationManager
                .listeners
                .remove(this)
        }catch(exception : ValidationException) {
            // Ignored
        }
    }

    override fun onImageClicked() {
    }

    override fun onImageSelected(imageBytes: ByteArray, compressedImageSize: Long) {
        // The stored bytes become the avatar for the next createConversation call.
        avatarBytes = imageBytes
        chatView?.showImage(imageBytes)
    }

    // The screen only creates a conversation; changes to others are not shown here.
    override fun onConversationChanged(c: Conversation?, changeType: ActionType?, target: ItemType?, messageIDs: List<MessageKey>?) {
    }

    override fun onConversationDeleted(c: Conversation?, target: ItemType?, deletedMessages: List<ChunkRecord>?, deletedMessageFIs: List<MessageKey>?) {
    }

    override fun onVaultChanged(nodePath: ConversationId?, action: ItemType?, updatedMessages: List<ChunkRecord>?, updatedMessageFIs: List<MessageKey>?) {
    }
}
