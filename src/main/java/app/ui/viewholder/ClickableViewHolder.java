/*
 * Base RecyclerView view holder that forwards clicks and long clicks on its item view to an
 * ItemListener, along with a position. Binding registers the holder as both listeners. Each event
 * then reports the binding adapter position, or the stored position field when the adapter has
 * none.
 */
package app.ui.viewholder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ui.list.ItemListener;

public abstract class ClickableViewHolder<VHT> extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener
{

    public final ItemListener listener;
    // Position reported while the holder has no adapter position.
    public int position;


    public ClickableViewHolder(@NonNull View view, ItemListener listener) {
        super(view);
        this.listener = listener;
        this.position = RecyclerView.NO_POSITION;
    }

    /**
     * Both bind methods only attach this holder as the item view's listeners and leave the item
     * and payloads unused.
     */
    public void bindItem(VHT item) {
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public void bindWithPayloads(VHT item, List<? extends Object> payloads) {
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(@NonNull View view) {
        if (listener != null) {
            // getBindingAdapterPosition returns NO_POSITION while the holder is unbound or its
            // position is pending. The position field, NO_POSITION unless set, is reported
            // instead.
            int pos = getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                pos = position;
            }
            listener.onItemClicked(view, pos);
        }
    }

    @Override
    public boolean onLongClick(@NonNull View view) {
        // The listener's return value decides whether the long click is consumed. Without a
        // listener the method returns false and the event passes on.
        if (listener != null) {
            int pos = getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                pos = position;
            }
            return listener.onItemLongClicked(view, pos);
        }
        return false;
    }

    public enum UpdateType {
        CONNECTION_TYPE_UPDATE, IMAGE_UPDATE, NAME_UPDATE, DESCRIPTION_UPDATE,
        MESSAGE_COUNT_UPDATE, TOGGLE, ENDPOINT_TYPE_UPDATE, DATE_CHANGE, MESSAGE_HYPER_CONTENT
    }
}
