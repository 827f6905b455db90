/*
 * Filter base that casts the published results to the typed Results subclass and hands them to
 * applyFilter, so a subclass's performFiltering must return a Results instance or the cast fails.
 */
package ui.list;

import android.widget.Filter;

public abstract class ListFilter<T> extends Filter {
   public abstract void applyFilter(CharSequence constraint, ListFilter.Results<T> results);

   @Override
   public final void publishResults(CharSequence constraint, Filter.FilterResults results) {
      this.applyFilter(constraint, (Results<T>)results);
   }

   public static class Results<T> extends Filter.FilterResults {
      public T value;
   }
}
