/*
 * A list kept in comparator order and guarded by a read-write lock. Reads share the read lock and
 * writes take the write lock. Single inserts binary-search their position, while addAll appends
 * and then re-sorts the whole list. Range reads return copies, so callers can keep them after the
 * lock is released.
 */
package app.model2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SortedList<E> {
	public final Comparator<E> comparator;
	public final ArrayList<E> items;
	public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	public SortedList(int initialCapacity, Comparator<E> comparator) {
		this.items = new ArrayList<>(initialCapacity);
		this.comparator = comparator; 
	}

	public void add(E e) {
		try {
			lock.writeLock().lock();
			// If an equal element exists, the new one goes at the index binarySearch finds, next
			// to its equals.
			int index = Collections.binarySearch(items, e, comparator);
			int insertIndex = (index < 0) ? -(index + 1) : index;
			items.add(insertIndex, e);
		} finally {
			lock.writeLock().unlock();
		}
	}

	public boolean addAll(Collection<? extends E> e) {
		try {
			lock.writeLock().lock();
			boolean result = items.addAll(e);
			// Appending and then sorting everything restores order in one pass, whatever order the
			// collection was in.
			items.sort(comparator);
			return result;
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void clear() {
		try {
			lock.writeLock().lock();
			items.clear();
		} finally {
			lock.writeLock().unlock();
		}
	}

	public E get(int i) {
		try {
			lock.readLock().lock();
			return items.get((int)i);
		} finally {
			lock.readLock().unlock();
		}
	}

	public List<E> toList() {
		// Passes the whole size as the count; getRange clamps the range to the list.
		return getRange(0, items.size());
	}

	public List<E> getRecent(long firstEntry, long numEntries) {
		try {
			lock.readLock().lock();
			// Counts back from the end and returns the slice newest first. Example: with size 10,
			// firstEntry 2 and numEntries 3, the slice is 5 to 8 and comes back as 7, 6, 5. With
			// firstEntry 8 and numEntries 5, start is -3, so adjust is 3 and the result is 1, 0.
			long startIndex = items.size() - firstEntry - numEntries;
			long adjust = 0;

			if (startIndex < 0) {
				adjust = -startIndex;
				startIndex = 0;
			}

			long endIndex = startIndex + numEntries - adjust;
			endIndex = Math.max(Math.min(endIndex, items.size()), 0);

			List<E> result = new ArrayList<>(items.subList((int)startIndex, (int)endIndex));
			Collections.reverse(result);
			return result;
		} finally {
			lock.readLock().unlock();
		}
	}

	public List<E> getRange(long firstEntry, long numEntries) {
		try {
			lock.readLock().lock();
			// firstEntry is capped at the last index, and numEntries becomes an exclusive end.
			// Example: with size 5, (3, 10) gives items 3 and 4, while (7, 2) is capped to 4 and
			// gives the last item. An empty list gives an empty result.
			firstEntry = Math.min(firstEntry, Math.max(items.size() - 1, 0));
			numEntries = firstEntry + Math.min(numEntries, items.size() - firstEntry);

			return new ArrayList<>(items.subList((int)firstEntry, (int)numEntries));
		} finally {
			lock.readLock().unlock();
		}
	}

	public boolean isEmpty() {
		try {
			lock.readLock().lock();
			return items.isEmpty();
		} finally {
			lock.readLock().unlock();
		}
	}

	public boolean remove(E e) {
		try {
			lock.writeLock().lock();
			// Removes only the first element equal to e.
			return items.remove(e);
		} finally {
			lock.writeLock().unlock();
		}
	}

	public int size() {
		try {
			lock.readLock().lock();
			return items.size();
		} finally {
			lock.readLock().unlock();
		}
	}

	public void reinsert(E e) {
		try {
			lock.writeLock().lock();
			// Removing before the search lets an element whose sort key has changed move to its
			// new position.
			items.remove(e);
			int index = Collections.binarySearch(items, e, comparator);
			int insertIndex = (index < 0) ? -(index + 1) : index;
			items.add(insertIndex, e);
		} finally {
			lock.writeLock().unlock();
		}
	}

	public void removeAll(Collection<E> topicKeys) {
		try {
			lock.writeLock().lock();
			items.removeAll(topicKeys);

			topicKeys.forEach(new EventConsumer(this));
		} finally {
			lock.writeLock().unlock();
		}
	}

	public String toString() {
		try {
			lock.readLock().lock();
			return items.toString();
		} finally {
			lock.readLock().unlock();
		}
	}

}
