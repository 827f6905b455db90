package app.collect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection helpers: list capacities from an iterable's size, and list copies.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The size of a collection, else the default. */
    public static int collectionSizeOrDefault(Iterable<?> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }

    public static int sizeOrDefault(Iterable<?> iterable, int defaultSize) {
        return collectionSizeOrDefault(iterable, defaultSize);
    }

    public static int capacityFor(Iterable<?> iterable, int defaultSize) {
        return collectionSizeOrDefault(iterable, defaultSize);
    }

    /** A new list with the elements, which later changes of the source leave alone. */
    public static <T> List<T> copyOf(Collection<? extends T> source) {
        return new ArrayList<>(source);
    }

    public static <T> List<T> toMutableList(Collection<? extends T> source) {
        return new ArrayList<>(source);
    }

    /** The list itself, typed as a list of T. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> wrap(List<? extends T> list) {
        return (List<T>) list;
    }
}
