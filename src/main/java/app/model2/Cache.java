/*
 * A size-bounded, thread-safe cache whose values are soft references, so the garbage collector may
 * drop them and a later get reloads them. get runs CacheSelector kind 0 inside map.compute to load
 * or refresh an entry. put and remove run CacheUpdate inside compute. Every load or store
 * re-stamps the key in accessQueue, so the queue orders keys by last access. Once the map reaches
 * maxSize, cleanUp hands eviction to a single background thread.
 */
package app.model2;

import app.intent.TaskRunnable;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public final class Cache<K, V> {
	/**
	 * A cleared soft reference reads as null, which get treats as a miss and reloads.
	 */
	public final ConcurrentMap<K, SoftValue<V>> map;
	/**
	 * Holds at most one entry per key, because callers remove by key equality before adding a
	 * fresh stamp.
	 */
	public final ConcurrentSkipListSet<TimestampedKey<K>> accessQueue = new ConcurrentSkipListSet<>();
	public final Loader<K, V> loader;
	public final long maxSize;
	public final ExecutorService cleaner = Executors.newSingleThreadExecutor();

	public Cache(Loader<K, V> loader, int initialCapacity, float loadFactor, int maxSize, int concurrencyLevel) {
		new ReentrantLock();
		this.maxSize = maxSize;
		this.loader = loader;
		map = new ConcurrentHashMap<K, SoftValue<V>>(initialCapacity, loadFactor, concurrencyLevel);
	}

	public void clear() {
		accessQueue.clear();
		map.clear();
	}

	public V get(K key) {
		// If the loader returns null or throws, compute gets null back, stores no mapping, and get
		// returns null.
		SoftValue<V> softRef = (SoftValue<V>)map.compute(key, new CacheSelector(this));
		if (softRef == null)
			return null;
		else
			return softRef.get();
	}

	// Schedules eviction once the map has reached its maximum size.
	public final void cleanUp() {
		if (this.map.size() >= maxSize) {
			cleaner.submit(new TaskRunnable(this));
		}
	}

	public V put(K key, V value) {
		// The old value is read before compute overwrites it, so put can return it.
		SoftValue<V> softRef = map.get(key);

		map.compute(key, new CacheUpdate(this, value, 1));

		cleanUp();

		return softRef == null ? null : softRef.get();
	}

	public V remove(K key) {
		SoftValue<V> result = map.get(key);

		// The remapping function returns null, so the mapping is deleted; absent keys are left
		// untouched.
		map.computeIfPresent(key, new CacheUpdate(this, key, 0));

		return result == null ? null : result.get();
	}

	public String toString() {
		return map.toString();
	}

	public static class TimestampedKey<K> implements Comparable {
		public long timestamp;
		public final K key;

		public int compareTo(Object obj) {
			TimestampedKey other = (TimestampedKey)obj;

			// Equal keys compare as 0; otherwise the order is by timestamp, and a timestamp tie
			// gives 1, so two distinct keys never collapse into one set entry.
			return key.equals(other.key) ? 0 : timestamp < other.timestamp ? -1 : 1;
		}

		public TimestampedKey(K key) {
			this.key = key;
			this.timestamp = System.nanoTime();
		}

		@Override
		public boolean equals(Object other) {
			TimestampedKey entry = (TimestampedKey)other;
			return key.equals(entry.key);
		}
	}

	public static class SoftValue<T> extends SoftReference<T> {
		public SoftValue(T referent) {
			super(referent);
		}

		public String toString() {
			if (get() != null)
				return ((T)get()).toString();
			else
				return "NULL";
		}
	}
}
