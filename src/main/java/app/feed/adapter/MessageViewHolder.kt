/*
 * Binds one chat message row in a RecyclerView. It looks up the row's message record through
 * ChatInteractor and either draws it straight away or shows a spinner and registers a watcher that
 * waits for the record. Drawing goes through bindMessage, which sets the sender name and time and
 * calls bindContent (unsupported-part notice, text, media strip) and bindUpdateTimestamp (edit
 * line). Partial rebinds by payload call only the content step or the timestamp step.
 * applyAlignment places the bubble at the start or end and colors it through the shared
 * setBubbleColor. The holder keeps at most one watcher, which is dropped on each rebind or when
 * its record arrives.
 */
package app.feed.adapter

import android.annotation.SuppressLint
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.coroutines.ChatItem
import app.chat2.ChatMessageRow
import app.connections.ImageAdapter
import app.endpoint.EntityType
import app.interactors.ChatInteractor
import app.listener2.AppHelpersKt.dpToPxFloat
import logging.Logger2
import app.message.BodyPartItem
import app.messaging.ConversationId
import app.model2.ActionType
import app.model2.ItemType
import app.intent.ViewBindings.setLinkifiedText
import app.transfer.ChangeListener
import app.transfer.ChunkRecord
import app.transfer.MessageKey
import app.transfer.MessageManager
import app.transfer.PacketType
import app.ui.AndroidUtils
import app.ui.AppUtils
import app.ui.getMediaParts
import app.ui.getPrimaryParts
import app.ui.getSecondaryParts
import app.ui.viewholder.ClickableViewHolder
import app.video.events.EventTaskRunnable
import app.wire.OSAdapter
import app.util3.UnsupportedTypeMessageFunction
import extensions.getText as getMessageText
import app.util3.MediaItemsKt.isSingleImage
import app.util3.ViewExtensionsKt.setGone
import app.util3.ViewExtensionsKt.setVisible
import com.vdurmont.emoji.EmojiParser
import io.society.R
import ui.list.ItemListener
import ui.signet.AppConfig

/**
 * Each instance uses one ChatInteractor for message and endpoint lookups. inConversation chooses
 * between relative and absolute time in bindMessage, and imageClickListener is only passed on to
 * the media adapter.
 */
open class MessageViewHolder(
    view: android.view.View,
    private var repository: ChatInteractor,
    private val inConversation: Boolean,
    listener: ItemListener,
    imageClickListener: ImageAdapter.OnImageClickListener? = null
) : ClickableViewHolder<ChatItem>(view, listener) {

    /**
     * Pool given to the horizontal media list; there is one per holder, so media item views are
     * reused only within this row.
     */
    private val viewPool: RecyclerView.RecycledViewPool = RecyclerView.RecycledViewPool()
    private val mediaAdapter: ImageAdapter = ImageAdapter(false, null, imageClickListener, 3)
    /**
     * Set by bindItem when the record is not loaded yet; bindItem unregisters it at the start of
     * every rebind.
     */
    private var messageWatcher: MessageWatcher? = null

    /**
     * Sets up the horizontal media list once per holder: it shares viewPool, shows mediaAdapter
     * and asks for 4 items to be prefetched when the nested list is about to appear.
     */
    init {
        val layoutManager =
            LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        layoutManager.initialPrefetchItemCount = 4
        view.findViewById<RecyclerView>(R.id.list_message_media)!!.setRecycledViewPool(viewPool)
        view.findViewById<RecyclerView>(R.id.list_message_media)!!.adapter = mediaAdapter
        view.findViewById<RecyclerView>(R.id.list_message_media)!!.layoutManager = layoutManager
    }

    /**
     * Partial rebind. The record is fetched again by key and each payload is applied in order:
     * MESSAGE_HYPER_CONTENT redraws only the content, DATE_CHANGE only the edit timestamp, and any
     * other payload runs the full bindMessage. Non-message rows and records not yet loaded are
     * left as they are, and an empty payload list does nothing beyond the super call.
     */
    override fun bindWithPayloads(item: ChatItem, payloads: MutableList<out Any>) {
        super.bindWithPayloads(item, payloads)
        if (item !is ChatMessageRow) {
            return
        }

        val rec = this.repository.getMessage(MessageKey.fromString(item.messageId))
        if (rec != null) {
            try {
                for (payload in payloads) {
                    // Payloads are matched by identity, so only the UpdateType constants
                    // themselves select the partial paths.
                    if (payload === UpdateType.MESSAGE_HYPER_CONTENT) {
                        bindContent(rec)
                    } else if (payload === UpdateType.DATE_CHANGE) {
                        bindUpdateTimestamp(rec)
                    } else {
                        bindMessage(rec)
                    }
                }
            } catch (ex: ClassCastException) {
                if (Logger2.logLevel > 0) {
                    Logger2.log(null, "bindView: ClassCastException")
                }
            }
        }
    }

    /**
     * Draws the body in three blocks: the unsupported-type notice, the text and the media strip.
     * Returns early with nothing drawn when the record has no descriptor.
     */
    fun bindContent(rec: ChunkRecord): Unit? {
        val view = this.itemView
        val message = rec.descriptor
            ?: return Unit

        var text = getMessageText(message!!)

        val context = view.context

        val partTypes = java.util.ArrayList<String>()
        val parts = message.bodyParts

        // Types are collected only when partsByType has none of the four listed keys and the
        // message is not a single image. The check does not depend on the part, so either every
        // part's type is listed or none is.
        for (item2 in parts) {
            val isSingleImage = isSingleImage(message)
            if ((!message.partsByType.containsKey("1") && !message.partsByType.containsKey(
                    "0"
                ) && !message.partsByType.containsKey("10") && !message.partsByType.containsKey(
                    "13"
                )) && !isSingleImage
            ) {
                val type = item2.value.type
                partTypes.add(type)
            }
        }

        // Each type becomes one entry from UnsupportedTypeMessageFunction, and entries are joined
        // by blank lines; with two parts the notice has two entries separated by an empty line.
        val unsupported_types = partTypes.joinToString(
            separator = "\n\n",
            transform = UnsupportedTypeMessageFunction(context)
        )

        // Falls back to secondary parts, then to all media parts, when there are no primary parts
        val arrayList = java.util.ArrayList<BodyPartItem>()
        arrayList.addAll(getPrimaryParts(message).toList())
        if (arrayList.isEmpty()) {
            arrayList.addAll(getSecondaryParts(message))
            if (arrayList.isEmpty()) {
                arrayList.addAll(getMediaParts(message, false))
            }
        }

        if (unsupported_types.isNotBlank()) {
            val card: ViewGroup = view.findViewById<View>(R.id.cardUnsupported) as ViewGroup
            setVisible(card)

            val unsupported: TextView = view.findViewById(R.id.tvUnsupported)!!
            unsupported.setText(unsupported_types)

            val updateButton: Button = view.findViewById(R.id.btnUpdate)!!
            // The update button gets an ActionClickListener on this item view with action 0.
            updateButton.setOnClickListener(ActionClickListener(view, 0))
        } else {
            val card: ViewGroup = view.findViewById<View>(R.id.cardUnsupported) as ViewGroup
            setGone(card)
        }

        //////////// text
        if (text.isNotEmpty()) {
            val tvMessage = view.findViewById<TextView>(R.id.tvConversationMessage)
            setVisible(tvMessage)

            // Text made only of emoji is shown larger the fewer emoji it has
            if (EmojiParser.removeAllEmojis(text).isNotEmpty()) {
                // Text that is not only emoji keeps the normal 14sp size, makes links clickable
                // and hands long presses to this holder through LongClickDelegate.
                view.findViewById<TextView>(R.id.tvConversationMessage)!!.textSize = 14f
                view.findViewById<TextView>(R.id.tvConversationMessage)!!.movementMethod =
                    LinkMovementMethod.getInstance()
                view.findViewById<TextView>(R.id.tvConversationMessage)!!.autoLinkMask
                view.findViewById<TextView>(R.id.tvConversationMessage)!!
                    .setOnLongClickListener(LongClickDelegate(this))
            } else {
                // The size follows text.length in UTF-16 chars: length 2 gives 70sp, 4 or 6 gives
                // 56sp, 8 or 10 gives 42sp, and 12 or 14 gives 28sp. Any other length, including
                // odd ones, stays at 14sp.
                val size: Float = when (text.length) {
                    2 -> 70f
                    4, 6 -> 56f
                    8, 10 -> 42f
                    12, 14 -> 28f
                    else -> {
                        14f
                    }
                }
                view.findViewById<TextView>(R.id.tvConversationMessage)!!.textSize = size
            }
            // In both branches the text is set after its size has been chosen, through
            // setLinkifiedText.
            setLinkifiedText(view.findViewById<TextView>(R.id.tvConversationMessage)!!, text!!)
        } else {
            val tvMessage = view.findViewById<TextView>(R.id.tvConversationMessage)
            setGone(tvMessage)
        }

        ////////// MEDIA
        if (arrayList.isNotEmpty()) {
            val fkey: MessageKey = rec.messageID
            val _conversationId: ConversationId = this.repository.conversationID

            run {
                if (arrayList.isNotEmpty()) {
                    val card: ViewGroup =
                        view.findViewById<View>(R.id.cardMedia) as ViewGroup
                    setVisible(card)
                    mediaAdapter.setImages(fkey, _conversationId, arrayList)

                    if (!AppConfig.DEBUG_UI) {
                        val tvMedia: TextView = view.findViewById(R.id.tvMedia)!!
                        setGone(tvMedia)
                    }
                } else {
                    val card: ViewGroup =
                        view.findViewById<View>(R.id.cardMedia) as ViewGroup
                    setGone(card)
                }
            }
        } else {
            val flaggedMediaParts =
                getMediaParts(
                    message,
                    true
                )

            val fkey: MessageKey = rec.messageID
            val _conversationId: ConversationId = this.repository.conversationID

            run {
                if (flaggedMediaParts.isNotEmpty()) {
                    val card: ViewGroup =
                        view.findViewById<View>(R.id.cardMedia) as ViewGroup
                    setVisible(card)
                    mediaAdapter.setImages(fkey, _conversationId, flaggedMediaParts)

                    if (!AppConfig.DEBUG_UI) {
                        val tvMedia: TextView =
                            view.findViewById(R.id.tvMedia)!!
                        setGone(tvMedia)
                    }
                } else {
                    val card: ViewGroup =
                        view.findViewById<View>(R.id.cardMedia) as ViewGroup
                    setGone(card)
                }
            }
        }
        return Unit
    }

    @SuppressLint("SetTextI18n")
    fun bindMessage(rec: ChunkRecord) {
        val view = this.itemView

        val progressBar = view.findViewById<ProgressBar>(R.id.loadingMessage)
        setGone(progressBar)

        val card = rec.messageID
        // The endpoint is resolved from the key's type and is used only for the sender name below.
        val endpoint = this.repository.getEndpointForFederation(card.type)

        if (!AppConfig.DEBUG_UI) {
            val tvIndexCompat = view.findViewById<TextView>(R.id.tvMessageViewId)
            setGone(tvIndexCompat)
            val tvTextCompat: TextView = view.findViewById(R.id.tvMessageIndex)!!
            setGone(tvTextCompat)
        }


        bindContent(rec)
        bindUpdateTimestamp(rec)


        val kind = rec.kind
        // Notification packets show a fixed label. For other packets, anonymous endpoints show
        // their endpoint id and all others show their label.
        if (kind == PacketType.notification) {
            val name = view.context.getString(R.string.notification)
            val tvTitle  = view.findViewById<TextView>(R.id.tvMessageEndpointName)
            tvTitle.text = (name)
            setVisible(tvTitle)
        } else {
            val tvTitle: TextView = view.findViewById(R.id.tvMessageEndpointName)!!
            setVisible(tvTitle)

            val name = if (endpoint.type == EntityType.anonymous) {
                endpoint.identity.endpointId.toString()
            } else{
                endpoint.label
            }
            view.findViewById<TextView>(R.id.tvMessageEndpointName)
                .setText(name)
        }

        val tvTimestamp = view.findViewById<TextView>(R.id.tvConversationMessageTimeStamp)

        val formattedAbsolute: CharSequence
        // Inside a conversation the creation time is shown relative to now; elsewhere it is shown
        // as an absolute formatted time.
        if (this.inConversation) {
            formattedAbsolute = app.ui.AppUtils.formatRelativeTime(
                rec.createdTime,
                view.context
            )

            tvTimestamp.text = formattedAbsolute
            if (Logger2.logLevel > 0) {
                Logger2.log(null, "conversationChanged: Accepted invitation to join conversation")
            }
        } else {
            formattedAbsolute = app.ui.AndroidUtils.formatTime(
                rec.createdTime
            )
            view.findViewById<TextView>(R.id.tvConversationMessageTimeStamp)!!.text =
                formattedAbsolute
        }
        setVisible(tvTimestamp)

    }

    /**
     * Entry point for a fresh bind. It wires click and long-click to this holder, drops any
     * earlier watcher, then either binds the record or waits for it.
     */
    override fun bindItem(o: ChatItem) {
        this.itemView.setOnClickListener(this)
        this.itemView.setOnLongClickListener(this)
        // A row bound again no longer waits for the record of its earlier message.
        messageWatcher?.unregister()
        if (o !is ChatMessageRow) {
            return
        }

        val mkey = app.transfer.MessageKey.fromString(o.messageId)
        val rec = this.repository.getMessage(app.transfer.MessageKey.fromString(o.messageId))

        // When the record is not loaded yet, a spinner is shown and a watcher for this key is
        // registered with both OSAdapter.nodeMap and MessageManager, until the record comes or
        // the row is bound again.
        if (rec == null) {
            val progressBar = this.itemView.findViewById<ProgressBar>(R.id.loadingMessage)
            setVisible(progressBar)

            val messageAdapter = app.wire.OSAdapter.getInstance()
            // The watcher is stored before it is registered, so the next bindItem can unregister
            // it.
            val messageListener = MessageWatcher(mkey, this)
            messageWatcher = messageListener

            messageAdapter.checkLoggedIn()
            messageAdapter.nodeMap
                .put(messageListener, mkey)
            app.transfer.MessageManager.addListener(messageListener, mkey)

        } else {
            bindMessage(rec)
        }
    }

    /**
     * Listener for one message key. When a change arrives for that key, it removes itself from
     * both registries and posts an EventTaskRunnable with the record and holder onto the item
     * view's UI queue. Changes for other keys and all deletions are ignored.
     */
    private class MessageWatcher(
        private val messageKey: MessageKey,
        private val holder: MessageViewHolder
    ) : ChangeListener {
        override fun onChanged(record: ChunkRecord?, actionType: ActionType, itemType: ItemType) {
            // A null record yields null here, which never equals the non-null messageKey, so it is
            // ignored like any other key.
            if (record?.messageID == messageKey) {
                unregister()
                holder.itemView.post(EventTaskRunnable(record, holder))
            }
        }

        fun unregister() {
            OSAdapter.getInstance().nodeMap.remove(this, messageKey)
            MessageManager.removeListener(this, messageKey)
        }

        override fun onDeleted(record: ChunkRecord?, key: MessageKey, itemType: ItemType) {

        }
    }

    /**
     * Sets side and color. Alignment 1.0 puts the text, sender name and media at the end with
     * bubblePadding at the start, and 0.0 mirrors that; any other value leaves gravity and padding
     * unchanged. A row with status 2 gets the notification color before alignment is checked.
     */
    fun applyAlignment(row: ChatMessageRow, alignment: Float) {
        val itemView = this.itemView

        // These casts expect the media list inside a FrameLayout and the edit timestamp inside a
        // LinearLayout; any other parent throws ClassCastException.
        val paramsB = itemView.findViewById<RecyclerView>(R.id.list_message_media)!!.layoutParams as FrameLayout.LayoutParams

        val paramsT =  itemView.findViewById<TextView>(R.id.tvConversationMessageUpdateTimeStamp)!!.layoutParams
        val paramsC = paramsT as LinearLayout.LayoutParams


        if (alignment == 1.0f) {
            itemView.findViewById<TextView>(R.id.tvConversationMessage)!!.gravity = Gravity.END
            itemView.findViewById<TextView>(R.id.tvMessageEndpointName)!!.gravity = Gravity.END

            paramsC.gravity = Gravity.NO_GRAVITY
            paramsB.gravity = Gravity.END
            val relativeLayout = itemView.findViewById<ConstraintLayout>(R.id.message_background)
            relativeLayout.setPaddingRelative(bubblePadding.toInt(), 0, 0, 0)
        } else if (alignment == 0.0f) {
            itemView.findViewById<TextView>(R.id.tvConversationMessage)!!.gravity = Gravity.START

            paramsC.gravity = Gravity.NO_GRAVITY
            itemView.findViewById<TextView>(R.id.tvMessageEndpointName)!!.gravity = Gravity.START

            val relativeLayout = itemView.findViewById<ConstraintLayout>(R.id.message_background)

            relativeLayout.setPaddingRelative(0, 0, bubblePadding.toInt(), 0)

            paramsB.gravity = Gravity.START
        }

        if (row.status == 2) {
            setBubbleColor(this, ContextCompat.getColor(this.itemView.context, R.color.notif_bubble_background))
        } else if (alignment == 1.0f) {
            setBubbleColor(this, ContextCompat.getColor(this.itemView.context, R.color.owner_bubble_background))
        } else if (alignment == 0.0f) {
            setBubbleColor(this, ContextCompat.getColor(this.itemView.context, R.color.guest_bubble_background))
        }


        // The changed params objects are assigned back so the views pick up the new gravity.
        itemView.findViewById<RecyclerView>(R.id.list_message_media)!!.layoutParams = paramsB
        itemView.findViewById<TextView>(R.id.tvConversationMessageUpdateTimeStamp)!!.layoutParams =
            paramsC
    }

    @SuppressLint("SetTextI18n")
    fun bindUpdateTimestamp(rec: ChunkRecord) {
        val view = this.itemView

        val length: Int

        val formattedTime: CharSequence
        length = view.findViewById<TextView>(R.id.tvConversationMessage)!!.text.length
        val tvEditState = view.findViewById<TextView>(R.id.tvConversationMessageUpdateTimeStamp)

        if (rec.lastUsedTime != rec.createdTime) {
            if (Logger2.logLevel > 0) {
                val last = rec.lastUsedTime
                val createdTime = rec.createdTime

                Logger2.log(null, "Last Changed: ${last} Created: ${createdTime}")
            }

            setVisible(tvEditState)

            formattedTime = view.context.getString(R.string.edited_on, AndroidUtils.formatTime(rec.lastUsedTime))

        } else {
            setGone(tvEditState)
            formattedTime = AndroidUtils.formatTime(rec.createdTime)
        }
        tvEditState.setText(formattedTime)
        view.findViewById<TextView>(R.id.tvConversationMessageUpdateTimeStamp)
            .text = view.findViewById<TextView>(R.id.tvConversationMessageUpdateTimeStamp)!!.text.toString()
    }

    companion object {

        /**
         * Computed once, when the class loads, from 50dp. Because it is a var, a change applies to
         * every holder on its next applyAlignment.
         */
        var bubblePadding: Float = dpToPxFloat(50).toFloat()

        /**
         * Paints the title bar and the card behind the message with the same color.
         */
        fun setBubbleColor(holder: app.feed.adapter.MessageViewHolder, color: Int) {
            val itemView = holder.itemView
            itemView.findViewById<LinearLayout>(R.id.fl_message_title)!!.setBackgroundColor(color)
            itemView.findViewById<CardView>(R.id.main_card_background)!!.setCardBackgroundColor(color)
        }
    }
}
