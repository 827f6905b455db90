/*
 * Callbacks a feed item raises for a tap or a long press on one message part.
 */
package app.feed.adapter;

import app.message.BodyPartItem;
import app.transfer.MessageKey;

public interface ItemActionListener {
    void onPartClick(MessageKey item, BodyPartItem part);
    void onPartLongClick(BodyPartItem part);
}
