/*
 * This file decides, for each chat row, which swipe flags the item-touch helper may use, and picks
 * the icon drawn during a swipe. For rows showing a media list, the allowed flags depend on
 * whether that list is scrolled to its start or end. allowDelete selects between two rule sets for
 * the flags. It also switches the swipe icon from edit to delete or invite.
 */
package app.chat.swipe

import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.chat2.ChatMessageRow
import app.connections.ChatAdapter
import logging.Logger
import app.transfer.MessageKey
import app.ui.isAtEnd
import app.ui.isAtStart
import app.wire.OSAdapter
import io.society.R
import swipe.SwipeActions
import swipe.SwipeItemTouchCallback

class MessageSwipeCallback(
    context: Context,
    swipeActions: SwipeActions,
    val allowDelete: Boolean,
) : SwipeItemTouchCallback(
    context, null,
    swipeActions, null, 10
) {
    /**
     * Every branch returns one of the four flag sets inherited from SwipeItemTouchCallback; the
     * local vals only rename them.
     */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val closeSwipe = allSwipeFlags
        val closeDrag = idleFlags
        val directionSwipe = destructiveFlags
        val slicedSwipe = constructiveFlags
        // With allowDelete, own and incoming rows follow the same media rule. A list not at its
        // end gives constructiveFlags; otherwise a list not at its start gives destructiveFlags;
        // otherwise the row gets allSwipeFlags. For example, a three-item media list showing its
        // middle item yields constructiveFlags, and one showing its last item yields
        // destructiveFlags.
        if(allowDelete){
            if(viewHolder is ChatAdapter.OwnMessageViewHolder){
                val media = viewHolder.itemView.findViewById<RecyclerView>(R.id.list_message_media)

                val atEnd = media.isAtEnd()
                val atStart = media.isAtStart()
                val cardMedia = viewHolder.itemView.findViewById<FrameLayout>(R.id.cardMedia)
                val isMedia = cardMedia.visibility == View.VISIBLE
                val swipeItem = viewHolder.adapterPosition
                // adapterPosition is -1 while the row has no valid adapter position; in that case
                // the method falls through to idleFlags.
                if (swipeItem >= 0) {
                    val item = (recyclerView.adapter as ChatAdapter).getItemAt(swipeItem) as ChatMessageRow
                    if (isMedia) {
                        if (!atEnd) return slicedSwipe
                        if (!atStart) return directionSwipe
                    }

                    return closeSwipe

                }

            }else if(viewHolder is ChatAdapter.IncomingMessageViewHolder) {

                    val media = viewHolder.itemView.findViewById<RecyclerView>(R.id.list_message_media)
                    // Here atEnd and atStart hold the negations, so they mean "not at end" and
                    // "not at start".
                    val atEnd = !media.isAtEnd()
                    val atStart = !media.isAtStart()
                    val cardMedia = viewHolder.itemView.findViewById<FrameLayout>(R.id.cardMedia)

                val isMedia = cardMedia.visibility == View.VISIBLE
                    if (isMedia) {
                        if (atEnd) return slicedSwipe
                        if (atStart) return directionSwipe
                    }

                return closeSwipe
            }

            // Any other holder type gets idleFlags.
            return closeDrag
        }else{
            if(viewHolder is ChatAdapter.IncomingMessageViewHolder){
                try {
                    val media = viewHolder.itemView.findViewById<RecyclerView>(R.id.list_message_media)
                    val atEnd = !media.isAtEnd()
                    val atStart = !media.isAtStart()
                    val cardMedia = viewHolder.itemView.findViewById<FrameLayout>(R.id.cardMedia)

                    val isMedia = cardMedia.visibility == View.VISIBLE
                    return when{
                        allowDelete ->{


                            closeDrag
                        }
                        // Without allowDelete, incoming rows keep the same media rule. A media
                        // list that fits in view is at both its start and end, so it gets
                        // allSwipeFlags.
                        isMedia-> when{
                            atEnd->{
                                slicedSwipe
                            }
                            atStart->{
                                directionSwipe
                            }
                            else->closeSwipe
                        }
                        else->closeSwipe
                    }
                }catch (e:Exception){
                    // After a logged exception, control leaves the try block and reaches the final
                    // return, which gives idleFlags.
                    if(Logger.getLevel()>0)Logger.log(e, "Kaboom! $e")
                }

            }else if(viewHolder is ChatAdapter.OwnMessageViewHolder){
                try {
                    val media = viewHolder.itemView.findViewById<RecyclerView>(R.id.list_message_media)
                    val atEnd = !media.isAtEnd()
                    val atStart = !media.isAtStart()
                    val cardMedia = viewHolder.itemView.findViewById<FrameLayout>(R.id.cardMedia)

                    val isMedia = cardMedia.visibility == View.VISIBLE
                    // Own rows whose media is visible and not at the end get idleFlags. All others
                    // swipe both ways (left deletes, right edits); destructiveFlags after an exception.
                    return if(isMedia.and(atEnd)){
                        closeDrag
                    }else {
                        closeSwipe
                    }


                }catch (e:Exception){
                    if(Logger.getLevel()>0)Logger.log(e, "kaboom! $e")
                    return directionSwipe
                }
            }

        return closeDrag
        }
    }


    /**
     * This sets editIcon for the row before delegating the drawing to the superclass.
     */
    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {

        val position = viewHolder.adapterPosition
        // When there is no valid position, the editIcon from the previous draw is kept.
        if (position >= 0) {
            val message = (recyclerView.adapter as ChatAdapter).getItemAt(position) as ChatMessageRow
            // Delete-style icons appear only when allowDelete is set and the message key's type is
            // not the local owner. Otherwise, including keys of the local owner's type, the edit
            // icon is used.
            editIcon = if (allowDelete&&!MessageKey
                    .getMessageKey(message.messageId).hasType(OSAdapter.instance().localOwner)
            ) {
                // Federated key types show the invite-requested icon instead of the delete icon.
                when(OSAdapter.instance().isFederated(MessageKey.getMessageKey(message.messageId).type)){
                    false -> ContextCompat.getDrawable(
                    recyclerView.context,
                    R.drawable.ic_delete,)!!
                    true -> ContextCompat.getDrawable(
                        recyclerView.context,
                        R.drawable.ic_invite_requested,)!!

                }

            } else {
                // getDrawable with !! throws if the drawable cannot be loaded.
                ContextCompat.getDrawable(
                    recyclerView.context,
                    R.drawable.ic_edit,
                )!!
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

}
