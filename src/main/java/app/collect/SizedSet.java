/*
 * Lets subclasses report their element count through count(), which the final size() returns.
 */
package app.collect;

import java.util.AbstractSet;

import kotlin.jvm.internal.markers.KMutableSet;

public abstract class SizedSet<E> extends AbstractSet<E> implements KMutableSet {

    public abstract int count();

    @Override
    public final int size() {
        return count();
    }
}
