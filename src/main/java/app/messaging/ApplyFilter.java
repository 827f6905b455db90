/*
 * Removes one fixed endpoint from a sorted endpoint list that arrives as a map-style value, and
 * hands back the list, or null once it is empty. kind picks a branch, but every branch runs the
 * same removal.
 */
package app.messaging;

import app.model2.SortedList;
import java.util.function.BiFunction;

/** Remove a peer from a per-conversation filter set, returning null if empty. */
public final class ApplyFilter implements BiFunction {

    public final int kind;
    public final Endpoint target;
    public ApplyFilter(Endpoint t, int kind) { this.kind = kind; target = t; }

    /**
     * The key is ignored, and value must be a SortedList of Endpoint or the cast throws. The list
     * is changed in place and the same instance is returned. For example, a two-element list
     * holding target comes back with one element, while a one-element list holding target yields
     * null.
     */
    @Override public Object apply(Object key, Object value) {
        switch (kind) {
            case 0:{
                SortedList<Endpoint> set =((SortedList<Endpoint>) value);
                set.remove(target);
                return !set.isEmpty() ? set : null;
            }
            case 1:{
                SortedList<Endpoint> set =((SortedList<Endpoint>) value);
                set.remove(target);
                return !set.isEmpty() ? set : null;
            }
            case 2:{
                SortedList<Endpoint> set =((SortedList<Endpoint>) value);
                set.remove(target);
                return !set.isEmpty() ? set : null;
            }
            case 3:{
                SortedList<Endpoint> set =((SortedList<Endpoint>) value);
                set.remove(target);
                return !set.isEmpty() ? set : null;
            }
            case 4:{
                SortedList<Endpoint> set =((SortedList<Endpoint>) value);
                set.remove(target);
                return !set.isEmpty() ? set : null;
            }
            default:{
                SortedList<Endpoint> set =((SortedList<Endpoint>) value);
                set.remove(target);
                return !set.isEmpty() ? set : null;
            }
        }
    }
}
