package io.society.ui.notifications.viewmodels

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.endpoint.EndpointManager
import app.endpoint.FederationID
import app.messaging.ConversationId
import app.messaging.ConversationManager
import app.navigation2.NavigateInstruction
import app.notifications.NotificationAdapter
import app.notifications2.DeleteAllNotificationsJob
import app.notifications2.DeleteNotificationJob
import app.notifications2.ItemBottomSheetAction
import app.notifications2.ListBottomSheetAction
import app.notifications2.MarkAllAsReadJob
import app.notifications2.MarkAsReadContinuation
import app.notifications2.MenuClickedAction
import app.notifications2.NotificationItem
import app.notifications3.SocietyNotificationManager
import app.notifications3.SocietyNotificationType
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.transfer.MessageManager
import app.ui.AndroidUtils
import app.wire.OSAdapter
import bottomsheet.nav.BottomSheetListFragmentArgs
import io.society.R
import io.society.common.navigation.NavigationViewModel
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The notification list: the records that SocietyNotificationManager keeps in its notification
 * conversation, as rows newest first, with read/unread, delete, mark-all-read and clear-all.
 */
class NotificationListViewModel : NavigationViewModel(), NotificationAdapter.OnItemActionListener {

    class ViewModelFactory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = NotificationListViewModel() as T
    }

    /** The engine that the read, delete and clear jobs go through. */
    @JvmField
    val osAdapter: OSAdapter = miviVia

    /**
     * Every reloaded list is published, also one equal to the last: rows are equal by messageId alone
     * (NotificationItem.equals), so a StateFlow would drop a reload whose rows only turned read.
     */
    private val notificationItems = MutableSharedFlow<List<NotificationItem>>(replay = 1).apply { tryEmit(emptyList()) }
    val notificationItemsFlow: SharedFlow<List<NotificationItem>> = notificationItems

    private val loading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = loading

    /** The notification whose options sheet is open; the sheet's result acts on it. */
    var selectedMessageId: MessageKey? = null

    /** Reloads the list each time the list is shown. */
    val notificationsLifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            viewModelScope.launch { refresh(this@NotificationListViewModel) }
        }
    }

    /** Runs a menu or bottom-sheet action; the list is reloaded after those that change it. */
    suspend fun onAction(action: Any) {
        when (action) {
            is MenuClickedAction -> action.run()
            is ItemBottomSheetAction -> {
                action.invoke()
                refresh(this)
            }
            is ListBottomSheetAction -> {
                action.invoke()
                refresh(this)
            }
        }
    }

    suspend fun setMessageRead(notification: MessageKey, read: Boolean) {
        withContext(Dispatchers.IO, MarkAsReadContinuation(read, this, notification, null) as suspend CoroutineScope.() -> Unit)
    }

    suspend fun deleteNotification(notification: MessageKey) {
        withContext(Dispatchers.IO, DeleteNotificationJob(this, notification, null) as suspend CoroutineScope.() -> Unit)
    }

    suspend fun deleteAllNotifications() {
        withContext(Dispatchers.IO, DeleteAllNotificationsJob(this, null) as suspend CoroutineScope.() -> Unit)
    }

    suspend fun markAllMessagesAsRead() {
        withContext(Dispatchers.IO, MarkAllAsReadJob(this, null) as suspend CoroutineScope.() -> Unit)
    }

    /** A tap (the adapter's MultiActionClickListener kind 11 reports it as onItemLongClick) marks the notification read. */
    override fun onItemLongClick(item: NotificationItem) {
        viewModelScope.launch {
            setMessageRead(item.messageId, true)
            refresh(this@NotificationListViewModel)
        }
    }

    /** A long press (ViewLongClickListener reports it as onItemClick) opens the options for that notification. */
    override fun onItemClick(item: NotificationItem) {
        selectedMessageId = item.messageId
        val options = listOf(
            if (item.isRead) R.string.mark_as_unread else R.string.mark_as_read,
            R.string.delete_notification
        )
        val args = BottomSheetListFragmentArgs("NOTIFICATION_ITEM_OPTION_SELECT_REQUEST_KEY", BottomSheetOptionsBundle(options))
        viewModelScope.launch { events.emit(NavigateInstruction(R.id.bottomSheetList, args.toBundle())) }
    }

    private fun loadItems(): List<NotificationItem> {
        val conversation = SocietyNotificationManager.currentConversation ?: return emptyList()
        osAdapter.checkLoggedIn()
        val me = osAdapter.getLocalOwner()
        return conversation.getMessageKeys()
            .mapNotNull { key -> MessageManager.findMessage(key)?.let { toItem(it, me) } }
            .sortedByDescending { it.timestamp }
    }

    /** The row for one stored notification record, or null for a record that shows none. */
    private fun toItem(record: ChunkRecord, me: FederationID): NotificationItem? {
        val part = (record.descriptor ?: record.hyperContent)?.getPartByName("soc_not") ?: return null
        val notification = AndroidUtils.parseNotification(part)
        val key = record.key
        val read = MessageManager.getMetaData(key)?.lastSeen?.containsKey(me) == true
        val time = record.createdTime
        return when (notification.type) {
            SocietyNotificationType.passwordRecoveryFraud -> {
                val sender = notification.endpointId ?: return null
                NotificationItem.DeviceNotification(key, read, time, EndpointManager.getEndpoint(sender)?.getLabel(),
                    null, sender, EndpointManager.getFederationId(sender) == me, null)
            }
            SocietyNotificationType.newPostInCommunity -> {
                val community = notification.parentConversationId ?: return null
                NotificationItem.NewPostNotification(key, read, time, titleOf(community), community,
                    notification.conversationIds?.size ?: 0)
            }
            SocietyNotificationType.newConversation, SocietyNotificationType.newMessage -> {
                val conversation = notification.conversationId ?: return null
                NotificationItem.ConversationNotification(key, read, time, titleOf(conversation), null, conversation)
            }
            SocietyNotificationType.newConnection -> {
                val federation = notification.federationId ?: return null
                NotificationItem.ConnectionNotification(key, read, time, nameOf(federation), null, federation)
            }
            SocietyNotificationType.replyToPost -> {
                val post = notification.conversationId ?: return null
                val repliers = notification.messageIds.orEmpty()
                NotificationItem.ReplyToPostNotification(key, read, time, repliers.firstOrNull()?.let { nameOf(it.type) },
                    post, repliers.size)
            }
            SocietyNotificationType.replyToReply -> {
                val post = notification.conversationId ?: return null
                val repliers = notification.messageIds.orEmpty()
                NotificationItem.ReplyToReplyNotification(key, read, time, notification.parentMessageId?.let { nameOf(it.type) },
                    notification.parentMessageId, repliers.firstOrNull()?.let { nameOf(it.type) }, post, repliers.size)
            }
            else -> null
        }
    }

    private fun titleOf(conversationId: ConversationId): String? = ConversationManager.getConversation(conversationId)?.getTitle()

    private fun nameOf(federation: FederationID): String? = osAdapter.getEndpoint(federation)?.getLabel()

    companion object {
        /** Reloads the rows from the stored records, showing the loading state meanwhile. */
        @JvmStatic
        suspend fun refresh(viewModel: NotificationListViewModel) {
            viewModel.loading.value = true
            viewModel.notificationItems.emit(withContext(Dispatchers.IO) { viewModel.loadItems() })
            viewModel.loading.value = false
        }
    }
}
