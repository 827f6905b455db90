/*
 * A cell item with no body part behind it: getCell returns null, and getItem wraps this model with
 * the add-media row layout and the value 3.
 */
package app.feed;

import androidx.lifecycle.ViewModel;
import app.binding2.RecyclerItem;

import app.message.BodyPartItem;

import io.society.R;

public final class AddCellItem extends ViewModel implements CellItem {

    @Override
    public BodyPartItem getCell() {
        return null;
    }

    @Override
    public RecyclerItem getItem() {
        return new RecyclerItem(this, R.layout.item_list_post_add_media,3);
    }

}
