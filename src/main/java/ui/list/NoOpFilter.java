package ui.list;

import android.widget.Filter;

/**
 * Filter that returns empty results and ignores them when publishing, so filtering changes
 * nothing.
 */
public final class NoOpFilter extends Filter {
   @Override
   public Filter.FilterResults performFiltering(CharSequence constraint) {
      return new Filter.FilterResults();
   }

   @Override
   public void publishResults(CharSequence constraint, Filter.FilterResults results) {
   }
}
