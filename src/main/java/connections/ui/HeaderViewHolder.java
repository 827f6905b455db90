/*
 * Binds a HeaderItem's text into a section header row, and both bind paths ignore any other
 * ListItem type. The holder is built with a null listener. bindWithPayloads passes payloads to the
 * superclass only for header items and rewrites the text on every payload bind.
 */
package connections.ui;

import android.view.View;
import android.widget.TextView;

import app.connections.HeaderItem;
import app.connections.ListItem;
import app.ui.viewholder.ClickableViewHolder;

import io.society.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class HeaderViewHolder extends ClickableViewHolder {
    public HeaderViewHolder(View view) {
        super(view, null);
    }

    @Override
    public void bindWithPayloads(Object obj, List list) {
        ListItem listItem = (ListItem) obj;
        Intrinsics.checkNotNullParameter(listItem, "item");
        if (listItem instanceof HeaderItem) {
            super.bindWithPayloads(listItem, list);
            ((TextView) this.itemView.findViewById(R.id.tvContactHeader)).setText(((HeaderItem) listItem).text);
        }
    }

    @Override
    public void bindItem(Object obj) {
        ListItem listItem = (ListItem) obj;
        Intrinsics.checkNotNullParameter(listItem, "item");
        if (listItem instanceof HeaderItem) {
            // The holder still registers itself for clicks and long clicks even though it was
            // given no listener.
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
            ((TextView) this.itemView.findViewById(R.id.tvContactHeader)).setText(((HeaderItem) listItem).text);
        }
    }
}
