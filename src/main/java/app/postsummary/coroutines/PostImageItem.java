/*
 * Pairs a media list item view model with its position, with equality, hash and string forms
 * written out by hand. Two instances are equal only when their items are equal and their positions
 * match.
 */
package app.postsummary.coroutines;

import io.society.ui.communities.postsummarylist.viewmodels.items.PostMediaListItemViewModel;
import kotlin.jvm.internal.Intrinsics;

public final class PostImageItem {
    public final PostMediaListItemViewModel item;
    public final int position;

    public PostImageItem(PostMediaListItemViewModel item2, int i) {
        this.item = item2;
        this.position = i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PostImageItem)) {
            return false;
        }
        PostImageItem postImageItem = (PostImageItem) obj;
        if (!Intrinsics.areEqual(this.item, postImageItem.item)) {
            return false;
        }
        if (this.position != postImageItem.position) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash combines the item hash and the position with multiplier 31: an item hash of 2
        // and position 3 give 2*31+3 = 65.
        return (this.item.hashCode() * 31) + Integer.hashCode(this.position);
    }

    @Override
    public String toString() {
        return "PostImageItem(item=" + this.item + ", position=" + this.position + ')';
    }
}
