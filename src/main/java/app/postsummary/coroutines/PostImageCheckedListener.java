/*
 * Checked-change handler for one row's switch. When the switch changes, it looks up the adapter's
 * item at a stored position. For an image item with a body part, it passes that part's headers and
 * the new checked state to the adapter's allowDownloadsListener.
 */
package app.postsummary.coroutines;

import android.widget.CompoundButton;

import app.feed.PostImageItem;
import kotlin.jvm.internal.Intrinsics;
import app.message.BodyPartItem;

public final class PostImageCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final PostMediaAdapter2 owner;
    public final int position;

    public PostImageCheckedListener(PostMediaAdapter2 postMediaAdapter2, int i) {
        this.owner = postMediaAdapter2;
        this.position = i;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PostMediaAdapter2 postMediaAdapter2 = this.owner;
        int position = this.position;
        Intrinsics.checkNotNullParameter(postMediaAdapter2, "this$0");
        // The item is read from the adapter at event time. A null item, a non-image item or an
        // image without a cell is ignored without any call.
        Object item = postMediaAdapter2.getItemAt(position);
        PostImageItem postImageItem;
        if (item instanceof PostImageItem) {
            postImageItem = (PostImageItem) item;
        } else {
            postImageItem = null;
        }
        if (postImageItem != null) {
            BodyPartItem cell = postImageItem.cell;
            if (cell != null) {
                postMediaAdapter2.allowDownloadsListener.onDelete(cell.partInfo, isChecked);
            }
        }
    }
}
