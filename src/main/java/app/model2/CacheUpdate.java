/*
 * Remapping function that Cache uses for writes. Kind 0 clears the stored soft reference, drops
 * the key from the access queue and returns null, which removes the mapping. Any other kind
 * re-stamps the key, triggers cleanUp and wraps the new value.
 */
package app.model2;

import java.lang.ref.SoftReference;
import java.util.function.BiFunction;

/**
 * Remapping function used by {@link Cache} to remove (kind 0) or store (kind 1) an entry.
 */
public final class CacheUpdate implements BiFunction {
	public final int kind;
	public final Cache cache;
	public final Object key;

	@Override
	public final Object apply(Object value, Object softRef_IN) {
		switch (kind) {
			case 0:{
				Cache cache = this.cache;
				Object key = this.key;
				SoftReference softRef = (Cache.SoftValue)softRef_IN;

				// Clearing the referent also makes any SoftValue already handed out read as null.
				softRef.clear();

				cache.accessQueue.removeIf(new Cache.TimestampedKey(key)::equals);

				return null;
			}
			default:{
				Cache cache = this.cache;
				Object key = this.key;
				Cache.SoftValue softRef = (Cache.SoftValue)softRef_IN;

				cache.accessQueue.removeIf(new Cache.TimestampedKey(value)::equals);
				cache.accessQueue.add(new Cache.TimestampedKey(value));

				cache.cleanUp();

				return new Cache.SoftValue(key);
			}
		}
	}

	public CacheUpdate(Cache c, Object k, int i){kind=i;cache=c;key=k;}
}
