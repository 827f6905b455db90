/*
 * Primitive int helpers. IntArrayAsList exposes the range start..end of an int[] as a fixed-size
 * List of boxed Integers without copying: reads and set write through to the array, and subList
 * views share it. toIntArray turns any Number collection into a fresh int[], copying just the
 * range when handed such a view. checkedCast narrows a long only when no bits are lost.
 */
package app.primitives;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.RandomAccess;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import androidx.annotation.Nullable;

public final class Ints {

    /**
     * Callers must keep 0 <= start <= end <= array.length; neither constructor checks it. add and
     * remove are not overridden, so AbstractList makes them throw UnsupportedOperationException.
     */
    public static class IntArrayAsList extends AbstractList implements RandomAccess, Serializable {
        public final int[] array;
        public final int start;
        public final int end;

        public IntArrayAsList(int[] array) {
            this(array, 0, array.length);
        }

        public IntArrayAsList(int[] array, int start, int end) {
            this.array = array;
            this.start = start;
            this.end = end;
        }

        @Override
        public int size() {
            return end - start;
        }

        @Override
        public boolean isEmpty() {
            return start == end;
        }

        @Override
        public Object get(int index) {
            // The index is relative to start: with start 2, get(1) reads array[3]; outside
            // 0..size-1 it throws IndexOutOfBoundsException.
            Preconditions.checkElementIndex(index, size());
            return array[start + index];
        }

        @Override
        public boolean contains(Object target) {
            // Only Integer targets can match; a Long 3 or null gives false.
            if (target instanceof Integer) {
                int value = (Integer) target;
                for (int i = start; i < end; i++) {
                    if (array[i] == value) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public int indexOf(Object target) {
            int i;
            if (target instanceof Integer) {
                int value = (Integer) target;
                int j = -1;
                for (int k = start; k < end; k++) {
                    if (array[k] == value) {
                        j = k;
                        break;
                    }
                }
                // Converts the absolute array slot to a list index: start 2 and a match at k 4
                // give 2.
                i = (j >= 0) ? (j - start) : -1;
            } else {
                i = -1;
            }
            return i;
        }

        @Override
        public int lastIndexOf(Object target) {
            int i;
            if (target instanceof Integer) {
                int value = (Integer) target;
                int j = -1;
                // Scans backward so the last match wins, then converts to a list index as indexOf
                // does.
                for (int k = end - 1; k >= start; k--) {
                    if (array[k] == value) {
                        j = k;
                        break;
                    }
                }
                i = (j >= 0) ? (j - start) : -1;
            } else {
                i = -1;
            }
            return i;
        }

        @Override
        public Object set(int index, Object element) {
            // A non-Integer element throws ClassCastException here. Null passes the cast and the
            // index check, then requireNonNull throws before the array changes.
            Integer value = (Integer) element;
            Preconditions.checkElementIndex(index, size());
            int oldValue = array[start + index];
            array[start + index] = Objects.requireNonNull(value);
            return oldValue;
        }

        @Override
        public List<Integer> subList(int fromIndex, int toIndex) {
            int size = size();
            Preconditions.checkPositionIndexes(fromIndex, toIndex, size);
            // An empty range returns the shared immutable empty list, not a view; any other range
            // shares this array, so set on it changes this list too.
            if (fromIndex == toIndex) {
                return Collections.emptyList();
            }
            return new IntArrayAsList(array, start + fromIndex, start + toIndex);
        }

        @Override
        public boolean equals(@Nullable Object object) {
            if (object == this) {
                return true;
            }
            if (object instanceof IntArrayAsList) {
                IntArrayAsList that = (IntArrayAsList) object;
                int size = this.size();
                if (that.size() != size) {
                    return false;
                }
                // Compares the two ranges slot by slot without boxing; other List types fall back
                // to AbstractList's element-wise comparison.
                for (int i = 0; i < size; i++) {
                    if (this.array[this.start + i] != that.array[that.start + i]) {
                        return false;
                    }
                }
                return true;
            }
            return super.equals(object);
        }

        @Override
        public int hashCode() {
            int result = 1;
            for (int i = start; i < end; i++) {
                // Matches List.hashCode because Integer.hashCode is the value itself: [1, 2] gives
                // 31 * (31 + 1) + 2 = 994.
                result = 31 * result + array[i];
            }
            return result;
        }

        @Override
        public String toString() {
            if (start == end) {
                return "[]";
            }
            // Reserves about five characters per element to cut down on buffer growth.
            StringBuilder builder = new StringBuilder(size() * 5);
            builder.append('[').append(array[start]);
            for (int i = start + 1; i < end; i++) {
                builder.append(", ").append(array[i]);
            }
            return builder.append(']').toString();
        }


    }
    public static int checkedCast(long value) {
        int result = (int) value;
        // The cast keeps only the low 32 bits, so a mismatch means bits were lost: 2147483648L
        // becomes -2147483648 and throws.
        if (result != value) {
            throw new IllegalArgumentException(Strings.lenientFormat("Out of range: %s", value));
        }
        return result;
    }

    public static int[] toIntArray(Collection<? extends Number> collection) {
        if (collection instanceof IntArrayAsList) {
            IntArrayAsList list = (IntArrayAsList) collection;
            // Copies only start..end, so the result does not share storage with the view.
            return Arrays.copyOfRange(list.array, list.start, list.end);
        }

        Object[] boxedArray = collection.toArray();
        int len = boxedArray.length;
        int[] array = new int[len];
        for (int i = 0; i < len; i++) {
            // A null element throws NullPointerException; intValue truncates a Double such as 2.7
            // to 2 and keeps the low 32 bits of a Long.
            array[i] = ((Number) Objects.requireNonNull(boxedArray[i])).intValue();
        }
        return array;
    }
}
