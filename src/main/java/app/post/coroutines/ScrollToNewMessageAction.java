/*
 * Scrolls the post's reply list to a newly arrived message. It rebuilds the reply item the adapter
 * would create for the message, looks it up in the adapter's current snapshot and smooth-scrolls
 * to its index if found. A null message, an empty snapshot or an item that is not found only logs.
 */
package app.post.coroutines;

import androidx.databinding.ViewDataBinding;

import billing.BillingEvents;
import app.communities.post.PostAdapter;
import app.databinding.ReplyListBinding;
import logging.Logger;
import app.messaging.ConversationId;
import app.transfer.ChunkRecord;
import io.society.ui.communities.post.viewmodels.items.ReplyItemViewModel;
import io.society.ui.communities.post.views.PostFragment;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ScrollToNewMessageAction extends Lambda<Unit> implements Function0<Unit> {
    public final ChunkRecord message;
    public final PostFragment postFragment;

    public ScrollToNewMessageAction(ChunkRecord chunkRecord, PostFragment postFragment) {
        super(0);
        this.message = chunkRecord;
        this.postFragment = postFragment;
    }

    @Override
    public Unit invoke() {
        // Set to Unit when a message was handled and left null otherwise, only to drive the log at
        // the end; the method returns Unit either way.
        Unit result;
        ChunkRecord chunkRecord = this.message;
        if (chunkRecord != null) {
            PostFragment postFragment = this.postFragment;
            if (Logger.getLevel() > 0) {
                Logger.log(null, "SCROLLING START CAUSE NEW MESSAGE");
            }
            PostAdapter postAdapter = postFragment.postAdapter;
            int i = -1;
            ConversationId fromJsonString = ConversationId.fromJsonString(postFragment.getNavArgs().postID);
            ConversationId fromJsonString2 = ConversationId.fromJsonString(postFragment.getNavArgs().communityID);
            // The rebuilt item is looked up with indexOf, so it matches only a list item equal to
            // it under ReplyItemViewModel.equals.
            ReplyItemViewModel createReplyItem = postAdapter.createReplyItem(fromJsonString, fromJsonString2, chunkRecord);
            // The snapshot holds only items already loaded into the adapter, so a message not yet
            // paged in gives -1.
            List<BillingEvents> snapshot = postAdapter.snapshot().getItems();
            // An empty snapshot skips the search and keeps -1.
            if (snapshot.isEmpty()) {
                i = -1;
            } else {
                int indexOf = snapshot.indexOf(createReplyItem);
                if (Logger.getLevel() > 0) {
                    Logger.log(null, "Returning Index: " + indexOf + " for Item");
                }
                i = indexOf;
            }
            // -1 covers both the not-found result of indexOf and the empty case; either way no
            // scroll happens.
            if (i != -1) {
                if (Logger.getLevel() > 0) {
                    Logger.log(null, "SCROLLING to " + i + " LIKE REALLY");
                }
                ViewDataBinding viewDataBinding = postFragment.binding;
                ((ReplyListBinding) viewDataBinding).replyList.smoothScrollToPosition(i);
            } else if (Logger.getLevel() > 0) {
                Logger.log(null, "SCROLLING WELLLL NOT REALLY CAUSE ITS -1");
            }
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        if (result == null && Logger.getLevel() > 0) {
            Logger.log(null, "NOT SCROLLING to MESSAGE BECAUSE EVENT BECAUSE NULL");
        }
        return Unit.INSTANCE;
    }
}
