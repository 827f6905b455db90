/*
 * Conversation row that drops the image column and shows the conversation record's text as its
 * description. The constructor hides the image view and sets its width to zero in its layout
 * params. bindDescription replaces the base class's description binding: it reads the record's
 * body part as a string, falling back to an empty string.
 */
package app.conversations;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import app.interactors.ConversationInteractor;
import app.message2.BodyPart;
import app.util3.ViewExtensionsKt;

import conversation.ConversationItem;

import io.society.R;

import ui.list.ItemListener;

public final class ConversationViewHolder extends app.chatlist.ConversationViewHolder {

    public ConversationViewHolder(View view, ConversationInteractor chatListInteractor, LifecycleOwner lifecycleOwner, ItemListener listener) {
        super(view, chatListInteractor, lifecycleOwner, listener);
        ImageView imageView = (ImageView) view.findViewById(R.id.ivConversationsItemImage);
        ViewExtensionsKt.hide(imageView);
        // Collapse the image column to zero width.
        ViewGroup.LayoutParams layoutParams = ((ImageView) view.findViewById(R.id.ivConversationsItemImage))
                .getLayoutParams();
        // The params are fetched, changed and then set back on the same view so the zero width
        // takes effect.
        layoutParams.width = 0;
        ((ImageView) view.findViewById(R.id.ivConversationsItemImage)).setLayoutParams(layoutParams);
    }

    @Override
	public void bindDescription(ConversationItem record) {
        BodyPart bodyPart = record.getRecord();
        String text;
        if (bodyPart != null) {
            text = bodyPart.getContentAsString();
        } else {
            text = "";
        }
        // A null from getContentAsString is also turned into an empty string, so setText always
        // gets a non-null value.
        if (text == null) {
            text = "";
        }

        View view = itemView;
        ((TextView) view.findViewById(R.id.tvConversationsItemDescription)).setText(text);
    }}
