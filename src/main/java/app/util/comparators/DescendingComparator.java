/*
 * Stateless singleton comparator that gives the reverse of natural order by calling compareTo with
 * the arguments swapped. reversed returns the AscendingComparator singleton, so each comparator
 * reverses to the other. Non-Comparable arguments throw ClassCastException, and a null second
 * argument throws NullPointerException.
 */
package app.util.comparators;

import java.util.Comparator;

@SuppressWarnings("unchecked")
public final class DescendingComparator implements Comparator {
    public static final DescendingComparator DESCENDING = new DescendingComparator();

    @Override
    public int compare(final Object first, final Object second) {
        final Comparable left = (Comparable) first;
        final Comparable right = (Comparable) second;
        return right.compareTo(left);
    }

    @Override
    public final Comparator<Comparable<Object>> reversed() {
        return (Comparator<Comparable<Object>>) (Comparator) AscendingComparator.ASCENDING;
    }
}
