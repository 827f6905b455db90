/*
 * Holds the list row for adding a conversation, a ClickableViewHolder over Conversation items. Its
 * constructor rejects a null listener and makes the row's extended floating action button neither
 * clickable nor focusable, so the button itself handles no taps and takes no focus.
 */
package connections.ui;

import android.view.View;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import io.society.R;

import app.ui.viewholder.ClickableViewHolder;
import society.conversation.Conversation;
import ui.list.ItemListener;
import kotlin.jvm.internal.Intrinsics;

public final class AddConversationViewHolder extends ClickableViewHolder<Conversation> {
    public AddConversationViewHolder(View view, ItemListener itemListener) {
        super(view, itemListener);

        Intrinsics.checkNotNullParameter(itemListener, "listener");
        ((ExtendedFloatingActionButton) view.findViewById(R.id.fabAddConversationSubscriber)).setClickable(false);
        ((ExtendedFloatingActionButton) view.findViewById(R.id.fabAddConversationSubscriber)).setFocusable(false);
    }
}
