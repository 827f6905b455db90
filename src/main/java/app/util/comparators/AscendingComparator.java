/*
 * Stateless singleton comparator that orders values by their natural Comparable order. reversed
 * returns the DescendingComparator singleton rather than wrapping this one. Non-Comparable
 * arguments throw ClassCastException, and a null first argument throws NullPointerException.
 */
package app.util.comparators;

import java.util.Comparator;

@SuppressWarnings("unchecked")
public final class AscendingComparator implements Comparator {
    public static final AscendingComparator ASCENDING = new AscendingComparator();

    @Override
    public int compare(final Object first, final Object second) {
        final Comparable left = (Comparable) first;
        final Comparable right = (Comparable) second;
        return left.compareTo(right);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return (Comparator<Comparable<Object>>) (Comparator) DescendingComparator.DESCENDING;
    }
}
