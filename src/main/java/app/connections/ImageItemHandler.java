/*
 * Handles the actions of an ImageAdapter row. A tap with a message key passes the adapter's list
 * and the part's index to the click listener, if one is set. A tap without a key shows an error
 * instead. A long-click removes the part from the adapter's list, tells the adapter which position
 * went, and then reports the shortened list to the change listener.
 */
package app.connections;

import android.view.ViewGroup;

import app.feed.adapter.ItemActionListener;
import app.message.BodyPartItem;
import app.transfer.MessageKey;
import app.ui.ContextUtils;
import io.society.R;

final public class ImageItemHandler implements ItemActionListener {

    public final ImageAdapter adapter;
    public final ViewGroup parent;


    public ImageItemHandler(ImageAdapter adapter, ViewGroup viewGroup) {
        this.adapter = adapter;
        this.parent = viewGroup;
    }
    @Override
    public void onPartClick(MessageKey messageKey, BodyPartItem bodyPartItem) {
        // indexOf matches with equals and returns -1 if the part is not in the list.
        int indexOf = this.adapter.images.indexOf(bodyPartItem);
        if (messageKey == null) {
            // The message is error_with_arg filled with an empty argument, and it is built only
            // when the lambda is called.
            ContextUtils.showError(parent.getContext(), () -> {
                return parent.getContext().getString(R.string.error_with_arg, "");
            });
            return;
        }
        ImageAdapter.OnImageClickListener onImageClickListener = this.adapter.imageClickListener;
        if (onImageClickListener != null) {
            onImageClickListener.onImageSelected(messageKey, this.adapter.images, indexOf);
        }
    }
    @Override
    public void onPartLongClick(BodyPartItem bodyPartItem) {
        // remove body from list if X was clicked
        final var indexOf = this.adapter.images.indexOf(bodyPartItem);
        this.adapter.images.remove(bodyPartItem);
        // Tells the adapter about the single position that went, rather than refreshing every row.
        this.adapter.notifyItemRemoved(indexOf);
        final var imagesChangedListener = this.adapter.imagesChangedListener;
        if (imagesChangedListener != null) {
            imagesChangedListener.onImagesChanged(this.adapter.images);
        }
    }
}
