package app.normebex.continuations

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.endpoint.NodeSettings
import app.message2.BodyPart
import app.message2.ChunkId
import app.message2.ChunkRef
import app.message2.ContentBuilder
import app.message2.Message
import app.message2.Envelope
import app.message2.FileType
import app.model.TransferState
import app.transfer.MessageKey
import io.society.Screens
import io.society.ui.normebex.viewmodels.NormeBexReceiveViewModel
import io.society.ui.normebex.viewmodels.NormeBexSendingViewModel
import app.messaging.Conversation
import app.messaging.ConversationManager
import app.messaging.ProductArea
import app.model.ConnectionsItem
import app.model.NormeBexPayload
import app.navigation2.ContactFilterResult
import app.navigation2.OpenMainView
import app.wire.ChatEngine
import io.society.ui.normebex.viewmodels.NormeBexViewModel
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** NormeBex drops: sending one to a connection, accepting a received one, aborting a transfer. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class NormeBexDropTest {

    private fun idleUntil(what: String, done: () -> Boolean) {
        Screens.idleUntil({ done() }, 10_000)
        assertTrue(what, done())
    }

    private fun drops(): List<Conversation> =
        ConversationManager.conversationIdsByType[ProductArea.normeBex].orEmpty().mapNotNull { ConversationManager.getConversation(it) }

    // The share screen's send (menu action_normebex → SendLaunchAction) makes one drop: a normeBex
    // conversation with the chosen connection invited and the text as its attachment, then opens the
    // main screen's sent drops.
    @Test
    fun sentDropInvitesTheConnectionAndCarriesThePayload() {
        ChatEngine.start()
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        val model = NormeBexViewModel(Intent(Intent.ACTION_SEND))
        val friend = FederationID()
        val connection = ConnectionsItem("friend", true, null, friend, object : ConnectionsItem.ConnectionsItemListener {
            override fun onItemChanged(item: ConnectionsItem) {}
        }, true)
        model.selected.value = setOf(connection)
        model.transfers.value = listOf(NormeBexPayload("meet at noon"))
        model.busy.value = false
        var opened: ContactFilterResult? = null
        GlobalScope.launch(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) { opened = model.events.first() }
        val before = drops().map { it.creator }.toSet()

        SendLaunchAction(model, context.contentResolver, View(context)).invoke()

        idleUntil("the drop is sent") { opened != null && model.busy.value == false }
        assertEquals(4, (opened as OpenMainView).viewId)
        val drop = drops().single { it.creator !in before }
        assertEquals(listOf(friend), drop.otherParticipants)
        val root = drop.contentRef.getPartsByType("13").single().getRootChunk()
        assertEquals("meet at noon".toByteArray().size.toLong(), root.timestamp)
    }

    private fun sendDrop(to: List<FederationID>, text: String): Conversation = ConversationManager.createConversation(
        text, null, null, ProductArea.normeBex, null, null, null, null, to,
        listOf(ContentBuilder(FileType.text.name, FileType.text, text.toByteArray())), null
    )

    // A drop a connection sends to the user shows in the receive tab (its refresh on resume) as
    // waiting to be accepted, with its file's name and its sender.
    @Test
    fun receivedDropIsListedAsPending() {
        ChatEngine.start()
        val friend = NodeSettings().apply { identity.federationId = FederationID() }
        EndpointManager.putEndpoint(friend)
        val file = Envelope(ChunkId()).apply {
            owner = friend.identity.endpointId
            name = "plans.pdf"
            status = FileType.pdf
            timestamp = 2048
            entries.add(ChunkRef(MessageKey(friend.identity.federationId), 0))
        }
        val drop = Conversation(friend, "plans.pdf", null, null, ProductArea.normeBex, null, Message(BodyPart(file)))
        drop.participants.markSubscribed(EndpointManager.getMyFederationId(), drop.createdTime)
        ConversationManager.updateConversation(drop, friend.identity.endpointId)
        val model = NormeBexReceiveViewModel()

        runBlocking { model.refreshData() }

        val listed = model.transferItems.toList().single { it.conversationId == drop.creator }
        assertEquals(TransferState.PENDING_RECEIVE, listed.state)
        assertEquals("plans.pdf", listed.fileName)
        assertEquals(friend.identity.federationId, listed.federationId)
    }

    // Accepting a drop a connection sent (the receive tab's accept button) fetches its contents
    // through the engine's transfer; the drop then shows as received, with its text, and is kept
    // among the completed drops.
    @Test
    fun acceptedDropIsReceivedAndKept() {
        ChatEngine.start()
        val friend = NodeSettings().apply { identity.federationId = FederationID() }
        EndpointManager.putEndpoint(friend)
        // The drop's chunks have come in already (as the connection's putMessage leaves them).
        val sent = sendDrop(listOf(FederationID()), "the keys are under the mat")
        val file = Envelope.fromJsonObject(sent.contentRef.getPartsByType("13").single().getRootChunk().toJsonObject())
        file.owner = friend.identity.endpointId
        val drop = Conversation(friend, "note", null, null, ProductArea.normeBex, null, Message(BodyPart(file)))
        drop.participants.markSubscribed(EndpointManager.getMyFederationId(), drop.createdTime)
        ConversationManager.updateConversation(drop, friend.identity.endpointId)
        val model = NormeBexReceiveViewModel()
        model.onViewStart()

        runBlocking { model.acceptDrop(model.buildItemFromProgress(drop, file, 0L)) }

        idleUntil("the drop is received") {
            model.transferItems.toList().any { it.conversationId == drop.creator && it.state == TransferState.RECEIVED }
        }
        val received = model.transferItems.toList().single { it.conversationId == drop.creator }
        assertEquals("the keys are under the mat", received.copiedText)
        assertEquals(listOf(received), model.completedConversation.messageList.mapNotNull { model.parseCompletedMessage(it) }.filter { it.conversationId == drop.creator })
        model.onViewStop()
    }

    // Aborting a sent drop's transfer to one connection (the sent tab's cancel) takes that
    // connection off the drop and its transfer off the list; the other connection keeps its own.
    @Test
    fun abortedTransferDropsThatRecipientOnly() {
        ChatEngine.start()
        val (friend, other) = List(2) { FederationID().also { f -> EndpointManager.putEndpoint(NodeSettings().apply { identity.federationId = f }) } }
        val drop = sendDrop(listOf(friend, other), "see you")
        val model = NormeBexSendingViewModel()
        model.setItems(model.toItems(listOf(drop)))
        val transfer = model.transferItems.toList().single { it.conversationId == drop.creator && it.federationId == friend }

        runBlocking { model.abortDrop(transfer).join() }

        assertEquals(listOf(other), ConversationManager.getConversation(drop.creator).otherParticipants)
        assertEquals(listOf(other), model.transferItems.toList().filter { it.conversationId == drop.creator }.map { it.federationId })
    }
}
