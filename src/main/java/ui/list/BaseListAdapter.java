/*
 * RecyclerView adapter over two lists: allItems, the full data set from setData, and items, the
 * list every position indexes into for counting, binding and ids. Holders come from the subclass's
 * createViewHolder with the shared ItemListener and are bound by ClickableViewHolder. The add,
 * remove and update methods change items and send the matching RecyclerView notification; setItems
 * replaces items without any notification.
 */
package ui.list;

import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.collect.CollectionUtils;
import app.ui.viewholder.ClickableViewHolder;

import app.util.Strings;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;


public abstract class BaseListAdapter<VHT> extends RecyclerView.Adapter implements ViewHolderFactory<VHT>, Filterable {
   /**
    * Only removeItem and setData change this list besides the constructor; addItem and updateItem
    * leave it as it is.
    */
   public List<VHT> allItems;
   public List<VHT> items;

   /** The items shown, under the name Kotlin callers read them by. */
   public final List<VHT> getItems() {
      return items;
   }
   public final ItemListener listener;

   public BaseListAdapter(ItemListener listener) {
      this.listener = listener;
      ArrayList<VHT> emptyItems = new ArrayList<>();
      this.allItems = emptyItems;
      // Both lists start from the same empty ArrayList.
      this.items = CollectionUtils.wrap(emptyItems);
   }

   // Always updates the item without payloads.
   public static void updateItemDefault(BaseListAdapter adapter, Object item, List payloads, int mask, Object marker) {
      adapter.updateItem(item, null);
   }

   /**
    * Position -1 appends, and the notified position is read after the add: with 3 items the new
    * one is reported at 3. Only items grows, not allItems.
    */
   public void addItem(int position, VHT item) {
      if(position == -1) {
         this.items.add(item);
         position = this.getItemCount() - 1;
      } else {
         this.items.add(position, item);
      }

      if(Logger2.getLoggerCount() > 0) {
         Logger2.log(null, Strings.concat("addItem: adding new Item @ ", position));
      }

      this.notifyItemInserted(position);
   }

   /**
    * Looks the argument up by equals and returns the stored element, which can be a different
    * instance; throws IndexOutOfBoundsException when absent.
    */
   public final VHT getItem(VHT item) {
      int position = this.items.indexOf(item);
      if(position != -1) {
         return this.items.get(position);
      } else {
         throw new IndexOutOfBoundsException("Item not in list.");
      }
   }

   public final VHT getItemAt(int position) {
      return this.items.get(position);
   }

   /**
    * Returning -1 means the item has no stable id; subclasses override this to supply one.
    */
   public long getStableId(VHT item) {
      return -1L;
   }

   public final void removeItem(VHT item) {
      // The index is taken before removal so the notification uses the old position; each list
      // loses its first element equal to item.
      int position = this.items.indexOf(item);
      if(position != -1) {
         if(Logger2.getLoggerCount() > 0) {
            Logger2.log(null, Strings.concat("removeItem: at ", position));
         }

         this.allItems.remove(item);
         this.items.remove(item);
         this.notifyItemRemoved(position);
      } else if(Logger2.getLoggerCount() > 0) {
         Logger2.log(null, Strings.concat("removeItem: This image is not valid for removal position = ", position));
      }

   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      ClickableViewHolder holder = (ClickableViewHolder)viewHolder;
      holder.bindItem(this.items.get(position));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
      // The two-argument overload binds the item first; then it is bound again, fully when
      // payloads is empty, otherwise through bindWithPayloads.
      ClickableViewHolder holder = (ClickableViewHolder)viewHolder;
      this.onBindViewHolder(holder, position);
      if(payloads.isEmpty()) {
         holder.bindItem(this.items.get(position));
      } else {
         holder.bindWithPayloads(this.items.get(position), payloads);
      }
   }

   @Override
   public ClickableViewHolder<VHT> onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createViewHolder(parent, viewType, this.listener);
   }

   /**
    * No change notification is sent, so the caller must notify the adapter.
    */
   public final void setItems(List<VHT> items) {
      this.items = items;
   }

   @Override
   public Filter getFilter() {
      // A new NoOpFilter on each call, so filtering changes nothing unless a subclass overrides
      // this.
      return new NoOpFilter();
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public long getItemId(int position) {
      long id = this.getStableId(this.items.get(position));
      // The fallback is also -1, the same value as RecyclerView.NO_ID.
      if(id == -1L) {
         if(Logger2.getLoggerCount() > 0) {
            Logger2.log(null, "getItemId: Using Super for getItemId");
         }

         id = -1L;
      }

      return id;
   }

   public void setData(List<? extends VHT> data) {
      if(Logger2.getLoggerCount() > 0) {
         Logger2.log(null, Strings.concat("setData: ", data.size()));
      }

      // After this, items and allItems are the same list object, so later changes through either
      // show in both.
      this.allItems = CollectionUtils.wrap(data);
      this.items = this.allItems;
      this.notifyDataSetChanged();
   }

   public final void updateItem(VHT item, List<? extends ClickableViewHolder.UpdateType> payloads) {
      int position = this.items.indexOf(item);
      if(position != -1) {
         if(Logger2.getLoggerCount() > 0) {
            Logger2.log(null, Strings.concat("updateItem: ", item));
         }

         // The passed instance replaces the equal element already stored, so an updated copy that
         // equals the old one takes its place.
         this.items.set(position, item);
         boolean noPayloads;
         if(payloads != null && !payloads.isEmpty()) {
            noPayloads = false;
         } else {
            noPayloads = true;
         }

         // An empty payload list becomes null, which makes notifyItemChanged ask for a full
         // rebind.
         if(noPayloads) {
            payloads = null;
         }

         this.notifyItemChanged(position, payloads);
      } else if(Logger2.getLoggerCount() > 0) {
         Logger2.log(null, Strings.concat("updateItem: This image is not valid for update position = ", position));
      }

   }
}
