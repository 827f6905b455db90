/*
 * Wraps one body part as a list cell: getItem pairs this model with the image-with-delete row
 * layout and the value 32, and getCell hands back the wrapped part. OnDeleteListener is a callback
 * type that takes the part's headers and a checked flag.
 */
package app.feed;

import androidx.lifecycle.ViewModel;
import app.binding2.RecyclerItem;

import app.message.BodyPartItem;

import app.message2.Headers;

import io.society.R;

public final class PostImageItem extends ViewModel implements CellItem {

    public final BodyPartItem cell;

    public PostImageItem(BodyPartItem cell) {
        super();
        this.cell = cell;
    }

    @Override
    public BodyPartItem getCell() {
        return cell;
    }

    @Override
    public RecyclerItem getItem() {
        return new RecyclerItem(
                this, R.layout.item_post_image_with_delete, 32);
    }

    public interface OnDeleteListener {
        void onDelete(Headers headers, boolean isChecked);
    }

}
