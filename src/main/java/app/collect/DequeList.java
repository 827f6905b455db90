/*
 * Removes an element by list index from a ring-buffer deque, and size() reads the same backing
 * count. remove casts itself to CircularList and works directly on its head, elements and count
 * fields. The last and first positions go through removeLast and removeFirst. A middle position is
 * closed by shifting whichever side of the ring is shorter, wrapping across the array end where
 * needed.
 */
package app.collect;

import java.util.AbstractList;

import app.dispatch2.StringFormatter;
import app.listener2.AppHelpersKt;
import app.markers.MutableListMarker;

public abstract class DequeList<E> extends AbstractList<E> implements MutableListMarker {

    @Override
    public final E remove(int i) {

        CircularList deque = ((CircularList) this);

        int size = deque.size();
        if(i < 0 || i >= size) {
            throw new IndexOutOfBoundsException(StringFormatter.concat("index: ", i, ", size: ", size));
        }

        Object removedElement;
        if (i == AppHelpersKt.getLastIndex(deque)) {
            removedElement = deque.removeLast();
        } else if(i == 0) {
            removedElement = deque.removeFirst();

        } else {
            // Maps the logical index onto the ring: with 8 slots, head 6 and i 3, the sum 9 wraps
            // to slot 1.
            int physicalIndex = deque.head + i;
            Object[] elements = deque.elements;
            if (physicalIndex >= elements.length) {
                physicalIndex -= elements.length;
            }
            removedElement = elements[physicalIndex];
            // Near the front (i below half the size, e.g. i 3 of 10), the earlier elements move up
            // one slot and head advances past the freed slot. Otherwise the later elements move
            // down and the last occupied slot is emptied.
            if (i < deque.size() >> 1) {
                int i2 = deque.head;
                if (physicalIndex >= i2) {
                    Object[] shifted = deque.elements;
                    ArrayUtils.copyRange(shifted, shifted, i2 + 1, i2, physicalIndex);
                } else {
                    Object[] shifted = deque.elements;

                    ArrayUtils.copyRange(shifted, shifted, 1, 0, physicalIndex);

                    Object[] wrapped = deque.elements;

                    wrapped[0] = wrapped[wrapped.length - 1];
                    int i3 = deque.head;

                    ArrayUtils.copyRange(wrapped, wrapped, i3 + 1, i3, wrapped.length - 1);
                }
                Object[] cleared = deque.elements;

                cleared[i2] = null;
                deque.head = deque.incremented(i2);

            } else {
                int lastIndex = AppHelpersKt.getLastIndex(deque);
                int physicalIndex2 = deque.head + lastIndex;
                Object[] tail = deque.elements;
                if (physicalIndex2 >= tail.length) {
                    physicalIndex2 -= tail.length;
                }
                if (physicalIndex <= physicalIndex2) {
                    ArrayUtils.copyRange(tail, tail, physicalIndex, physicalIndex + 1, physicalIndex2 + 1);
                } else {
                    ArrayUtils.copyRange(tail, tail, physicalIndex, physicalIndex + 1, tail.length);

                    Object[] wrapped = deque.elements;

                    wrapped[wrapped.length - 1] = wrapped[0];

                    ArrayUtils.copyRange(wrapped, wrapped, 0, 1, physicalIndex2 + 1);
                }
                deque.elements[physicalIndex2] = null;
            }
            deque.count = deque.size() - 1;
        }
        return (E) removedElement;
    }

    @Override
    public final int size() {
        return ((CircularList) this).count;
    }
}
