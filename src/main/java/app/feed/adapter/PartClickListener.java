/*
 * Captures a holder, a message key and a body part at bind time and, on click, passes the key and
 * part to the holder's ItemActionListener.
 */
package app.feed.adapter;

import android.view.View;

import app.message.BodyPartItem;
import app.transfer.MessageKey;

import kotlin.jvm.internal.Intrinsics;

public final class PartClickListener implements View.OnClickListener {
    public final ItemViewHolder holder;
    public final MessageKey item;
    public final BodyPartItem part;

    public PartClickListener(ItemViewHolder itemViewHolder, MessageKey messageKey, BodyPartItem bodyPart) {
        this.holder = itemViewHolder;
        this.item = messageKey;
        this.part = bodyPart;
    }

    @Override
    public final void onClick(View view) {
        ItemViewHolder itemViewHolder = this.holder;
        MessageKey messageKey = this.item;
        BodyPartItem bodyPart = this.part;
        // Holder and part must be non-null or these checks throw; the message key is passed on
        // without a check.
        Intrinsics.checkNotNullParameter(itemViewHolder, "this$0");
        Intrinsics.checkNotNullParameter(bodyPart, "$part");
        itemViewHolder.callback.onPartClick(messageKey, bodyPart);
    }
}
