/*
 * Shows a phone book as header rows and contact rows. getItemViewType uses the ListItem.ItemType
 * ordinal, HEADER 0 and ITEM 1, and createViewHolder turns that back into a HeaderViewHolder, or
 * into a ContactViewHolder with the given lifecycle owner and listener. getSelectedItems reduces
 * the current items to checked contacts, and the constructor reports whether there are any to the
 * callback. Stable ids are each item's sortId, and filtering goes through MessageFilter.
 */
package app.connections;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import app.contacts.find.FindContactsFragment;
import app.message.ContactItem;
import views.CommunityIdentity;
import app.ui.viewholder.ClickableViewHolder;
import connections.ui.ContactViewHolder;
import connections.ui.HeaderViewHolder;
import ui.list.BaseListAdapter;
import ui.list.ItemListener;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import androidx.lifecycle.LifecycleOwner;

import io.society.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * List adapter for the phone book with header and contact rows.
 * @property callback Told on creation whether any items are checked
 */
public final class PhoneBookAdapter extends BaseListAdapter<ListItem>
{
    public final HasItemsListener callback;
    public final LifecycleOwner lifecycleOwner;

    public PhoneBookAdapter(ItemListener listener, LifecycleOwner lifecycleOwner, HasItemsListener callback)
    {
        super(listener);
        this.lifecycleOwner = lifecycleOwner;
        this.callback = callback;

        // This runs against whatever items the base adapter holds right after construction, so the
        // callback gets one initial report.
        List<ContactItem> items = getSelectedItems();
        boolean hasItems = items.size() > 0;

        ((FindContactsFragment)callback).onHasItemsChanged(hasItems);
    }

    @Override public long getStableId(ListItem item)
    {
        Intrinsics.checkNotNullParameter(item, "item");
        // sortId defaults to -1 in ListItem, so items whose sortId was never set share the id -1.
        return item.sortId;
    }

    @Override
    public int getItemViewType(int i)
    {
        return items.get(i).getType().ordinal();
    }
    public final List<ContactItem> getSelectedItems()
    {
        Iterable iterable = items;
        Collection collection = new ArrayList();

        for (Object contact : iterable)
        {
            // First pass keeps ITEM rows and drops headers.
            if (((ListItem)contact).getType() == ListItem.ItemType.ITEM ? true: false)
            {
                collection.add(contact);
            }
        }

        iterable = (List)collection;
        collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();

        while (iterator.hasNext())
        {
            // Second pass casts each ITEM row to ContactItem; an ITEM row of another class throws
            // ClassCastException.
            collection.add((ContactItem)(ListItem)iterator.next());
        }

        iterable = (List)collection;
        collection = new ArrayList();

        for (Object item : iterable)
        {
            // Third pass keeps only checked contacts; the result is a new mutable list, empty when
            // nothing is checked.
            if (((ContactItem)item).checked)
            {
                collection.add(item);
            }
        }

        return CollectionsKt.toMutableList(collection);
    }

    @Override public ClickableViewHolder<ListItem> createViewHolder(ViewGroup parent, int viewType, ItemListener listener)
    {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // values()[viewType].ordinal() equals viewType, so a type above 1 throws
        // ArrayIndexOutOfBoundsException before reaching the else branch.
        int ordinal = ListItem.ItemType.values()[viewType].ordinal();
        ClickableViewHolder<ListItem> viewHolder;
        if (ordinal == 0)
        {
            View view = CommunityIdentity.inflate(parent, R.layout.list_item_phone_book_header);
            viewHolder = new HeaderViewHolder(view);
        }
        else if (ordinal == 1)
        {
            View view = CommunityIdentity.inflate(parent, R.layout.list_item_phone_book);
            viewHolder = new ContactViewHolder(view, this.lifecycleOwner, listener);
        }
        else
        {
            throw new NoWhenBranchMatchedException();
        }
        return viewHolder;
    }

    @Override
    public Filter getFilter()
    {
        return new MessageFilter(this);
    }

    /**
     * Told whether any items are checked.
     */
    public interface HasItemsListener
    {
        void onHasItemsChanged(boolean hasItems);
    }
}
