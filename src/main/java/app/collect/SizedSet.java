package app.collect;

import java.util.AbstractSet;

import app.markers.MutableSetMarker;

public abstract class SizedSet<E> extends AbstractSet<E> implements MutableSetMarker {

    public abstract int count();

    /**
     * size() is final and always delegates to the subclass's count().
     */
    @Override
    public final int size() {
        return count();
    }
}
