/*
 * Fills one row of the connections list from a Conversation: a rounded image or question-mark
 * tile, the title with invite and role wording, a state overlay and a waiting spinner. bindItem
 * runs its steps in order on one title TextView, each reading the text the previous step left. So
 * the label must be set first, and span formatting must follow the role suffixes. Only
 * SocietyConversation items are filled, and views are looked up by id on each use.
 */
package connections.ui;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.lottie.LottieAnimationView;

import society.conversation.Conversation;
import society.conversation.SocietyConversation;
import app.endpoint.EntityType;
import app.tunnel.ImageViewExtensionsKt;
import app.intent.LetterTileRenderer;
import app.intent.LineHeightAdjustSpan;
import app.intent.TypedValue2;
import app.listener2.AppHelpersKt;
import io.society.R;
import ui.list.ItemListener;
import logging.Logger;
import app.listener.Dimens;
import app.ui.viewholder.ClickableViewHolder;
import app.util3.ViewExtensionsKt;

import java.util.ArrayDeque;

/**
 * View holder for a conversation endpoint in the connections list.
 */
public final class EndpointItemViewHolder extends ClickableViewHolder<Conversation> {
    /**
     * Passed to both image loads in bindItem.
     */
    public final LifecycleOwner lifecycleOwner;

    /**
     *  @param itemView Inflated item layout
     *  @param lifecycleOwner Lifecycle owner used when loading the item image
     *  @param clickHandler Click listener for this item
     */
    public EndpointItemViewHolder(View itemView, LifecycleOwner lifecycleOwner, ItemListener clickHandler) {
        super(itemView, clickHandler);
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     *  Binds the given conversation to the item's views.
     *  @param item Conversation shown by this item
     */
    @Override
    public void bindItem(Conversation item) {
        // The holder itself serves as click and long-click listener, and both are set again on
        // every bind.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        View container = itemView;
        if(item instanceof SocietyConversation) {
            // Named endpoints get their thumbnail bytes loaded at size 100 with the default
            // radius. Anonymous ones get a 100 by 100 letter tile showing a question mark instead.
            if(item.getEndpoint().type != EntityType.anonymous) {
                var thumb = AppHelpersKt.getThumbnailBytes(item.getEndpoint(), container.getContext());
                ImageViewExtensionsKt.loadRoundedImage(container.findViewById(R.id.ivConnectionsListItemImage), thumb, 100, Dimens.DEFAULT_RADIUS, this.lifecycleOwner);
            } else {
                ImageViewExtensionsKt.loadRoundedImage(container.findViewById(R.id.ivConnectionsListItemImage),
                        LetterTileRenderer.INSTANCE.createLetterTile(container.getContext(), 100, 100, "?"), Dimens.DEFAULT_RADIUS, this.lifecycleOwner);
            }
            ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).setText(item.getEndpoint().getLabel());

            // Every branch sets the alpha of the image and title and the image foreground. Without
            // this, a recycled holder would keep those values from its last item.
            switch(item.getSubscriberState().ordinal()) {
                // Ordinal 1 dims image and title to 40 percent and wraps the title in the invited
                // string.
                case 1 -> {
                    // invited
                    ((ImageView) container.findViewById(R.id.ivConnectionsListItemImage)).setForeground(ContextCompat.getDrawable(container.getContext(), R.drawable.ic_invite_requested_with_circle));
                    ((ImageView) container.findViewById(R.id.ivConnectionsListItemImage)).setAlpha((float) 0.40);
                    ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).setAlpha((float) 0.40);
                    ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).setText(container.getContext().getString(R.string.invited, ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).getText()));
                }
                // Ordinal 3 uses the same icon as ordinal 1 but at full opacity, with the
                // invite_requested wording.
                case 3 -> {
                    // invite requested
                    ((ImageView) container.findViewById(R.id.ivConnectionsListItemImage)).setForeground(ContextCompat.getDrawable(container.getContext(), R.drawable.ic_invite_requested_with_circle));
                    ((ImageView) container.findViewById(R.id.ivConnectionsListItemImage)).setAlpha((float) 1.0);
                    ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).setAlpha((float) 1.0);
                    ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).setText(container.getContext().getString(R.string.invite_requested, ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).getText()));
                }
                default -> {
                    ((ImageView) container.findViewById(R.id.ivConnectionsListItemImage)).setAlpha((float) 1.0);
                    ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).setAlpha((float) 1.0);
                    ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).setText(((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).getText());

                    // show the state of the endpoint as an overlay on its image
                    switch(String.valueOf(item.getEndpoint().state)) {
                        case "zeroized" -> ((ImageView) container.findViewById(R.id.ivConnectionsListItemImage)).setForeground(ContextCompat.getDrawable(container.getContext(), R.drawable.state_zeroization_overlay));
                        case "deleting" -> ((ImageView) container.findViewById(R.id.ivConnectionsListItemImage)).setForeground(ContextCompat.getDrawable(container.getContext(), R.drawable.state_deleting_overlay));
                        case "adding" -> ((ImageView) container.findViewById(R.id.ivConnectionsListItemImage)).setForeground(ContextCompat.getDrawable(container.getContext(), R.drawable.state_adding_overlay));
                        // A transparent drawable replaces any overlay left from a previous bind.
                        case "active" -> ((ImageView) container.findViewById(R.id.ivConnectionsListItemImage)).setForeground(new ColorDrawable(ContextCompat.getColor(container.getContext(), android.R.color.transparent)));
                        // This catches any other state, including null, which String.valueOf turns
                        // into the text null instead of letting the string switch throw; it logs
                        // and clears the overlay.
                        default -> {

                            if(Logger.getLevel() > 0) Logger.log(null, "bindView :: Unsupported Endpoint State: " + item.getEndpoint().state);
                            ((ImageView) container.findViewById(R.id.ivConnectionsListItemImage)).setForeground(new ColorDrawable(ContextCompat.getColor(container.getContext(), android.R.color.transparent)));
                        }
                    }

                }
            }
            // Each owned or inviter role wraps the current title in another string. With both
            // roles, the later wrap encloses the earlier, in the order getRoles returns them.
            var qualifiers = item.getRoles();
            boolean hasChanges = false;
            for(var qualifier : qualifiers) {
                if(Logger.getLevel() > 0)Logger.log(null, "updateEndpointItemQualifiers: Adding: " + qualifier);
                switch(qualifier) {
                    case owned -> {
                        ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).setText(container.getContext().getString(R.string.conversation_owner_in_parentheses, ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).getText()));
                        hasChanges = true;
                    }
                    case inviter -> {
                        ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).setText(container.getContext().getString(R.string.you_in_parentheses_append, ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).getText()));
                        hasChanges = true;
                    }
                }
            }

            // Rebuilds the title as label, newline, then suffix. The split is by label length from
            // index 0, so the formatted title is expected to start with the label.
            if(hasChanges) {

                // bold label, line break, then the appended qualifiers aligned opposite
                var string = ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle)).getText();
                SpannableStringBuilder senderAndDate = new SpannableStringBuilder();
                // Each entry pairs a start offset with a span. A span is applied when popped,
                // ending at the builder's length at that moment.
                ArrayDeque<TypedValue2> stack_index_values = new ArrayDeque<>();

                int tempIndex;
                TypedValue2 tempValue;

                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                tempIndex = senderAndDate.length();
                stack_index_values.addLast(new TypedValue2(tempIndex, boldSpan));

                senderAndDate.append(string.subSequence(0, item.getEndpoint().getLabel().length()).toString());

                LineHeightAdjustSpan lineHeightSpan = new LineHeightAdjustSpan();
                tempIndex = senderAndDate.length();
                stack_index_values.addLast(new TypedValue2(tempIndex, lineHeightSpan));

                senderAndDate.append("\n");

                tempValue = stack_index_values.removeLast();
                // This is popped right after the newline, so the line height span covers only that
                // one character.
                senderAndDate.setSpan(tempValue.payload, tempValue.code, senderAndDate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                AlignmentSpan.Standard alignmentSpan = new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE);
                tempIndex = senderAndDate.length();
                stack_index_values.addLast(new TypedValue2(tempIndex, alignmentSpan));

                senderAndDate.append(string.subSequence(item.getEndpoint().getLabel().length(), string.length()).toString());
                var txt = ((TextView) container.findViewById(R.id.tvConnectionsListItemTitle));

                // Example: label of 3 characters, title of 11. Bold starts at 0, line height
                // covers 3 to 4 and alignment starts at 4. After the suffix the length is 12, so
                // alignment covers 4 to 12 and bold, popped last, covers 0 to 12.
                while(!stack_index_values.isEmpty()){
                    tempValue = stack_index_values.removeLast();
                    senderAndDate.setSpan(tempValue.payload, tempValue.code, senderAndDate.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                txt.setText(senderAndDate);

            }

            // Both branches set visibility, so a recycled row never keeps its previous item's
            // spinner state.
            if(item.isSubscribed()) {
                var spinner = (LottieAnimationView) container.findViewById(R.id.pbEndpointIsWaiting);
                ViewExtensionsKt.setVisible(spinner);
            } else {
                var spinner = (LottieAnimationView) container.findViewById(R.id.pbEndpointIsWaiting);
                ViewExtensionsKt.setGone(spinner);
            }

        }

    }

}
