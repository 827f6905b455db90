/*
 * Walks an array in order, with z holding the index of the next element to return.
 */
package oh;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Read-only iterator over an array.
 */
public final class a_2<T> implements Iterator<T>, kotlin.jvm.internal.markers.KMappedMarker {

    public final T[] f;
    public int z;

    public a_2(T[] items) {
        this.f = items;
    }

    @Override
    public boolean hasNext() {
        return z < f.length;
    }

    @Override
    public T next() {
        try {
            // z is incremented before the read, so after an overrun it is stepped back to equal
            // the length. For a two-item array, a third call reads f[2], restores z to 2 and
            // throws NoSuchElementException.
            return f[z++];
        } catch (ArrayIndexOutOfBoundsException e) {
            z--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    /**
     * Throws [UnsupportedOperationException].
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
