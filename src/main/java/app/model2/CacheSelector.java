/*
 * Remapping function for Map.compute-style calls, shared by several maps. The constructor picks
 * the kind and the target. Kind 0 loads or refreshes a Cache entry. Kinds 1 to 4 remove the target
 * from the collection stored under a key. The default kind decides whether a stored timestamp is
 * still within the Transporter's transaction timeout. A null return deletes the key from the map,
 * so containers left empty and stale timestamps vanish rather than linger.
 */
package app.model2;

import app.dispatch.Transporter;
import app.endpoint.EndpointID;
import app.message2.BodyPart;
import app.messaging.ConversationPublisher;
import app.messaging.MessageReferenceJournal;
import app.transfer.ChangeListener;
import app.transfer.MessageKey;
import app.wire.OSAdapter;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

/**
 * Remapping function for map compute calls; the constructor used selects the behaviour.
 */
public final class CacheSelector implements BiFunction {
	/**
	 * Only 0 to 5 are ever set; 5, from the Transporter constructor, is handled by the default
	 * branch.
	 */
	public final int kind;
	public final Object target;

	@Override
	public final Object apply(Object o1, Object o2) {
		switch (kind) {
			case 0:{
				Cache cache = (Cache)target;
				Object key = (Object)o1;
				SoftReference softRef = (Cache.SoftValue)o2;
				Object result = null;

				try {

				// A missing entry and a cleared soft reference both count as a miss and trigger a
				// load.
				if ((softRef == null) || (softRef.get() == null)) {
					Object value = cache.loader.load(key);

					if (value != null) {
						cache.accessQueue.removeIf(new Cache.TimestampedKey(key)::equals);
						cache.accessQueue.add(new Cache.TimestampedKey(key));

						// Runs inside compute, so the map size checked here does not yet count the
						// key being loaded.
						cache.cleanUp();

						result = new Cache.SoftValue(value);
					}
				} else {
					// Removing and then re-adding gives the key a fresh timestamp. The set is
					// searched by timestamp, so the old entry is found by its key (equals).
					Cache.TimestampedKey timestamp = new Cache.TimestampedKey(key);
					cache.accessQueue.removeIf(timestamp::equals);
					cache.accessQueue.add(timestamp);

					result = softRef;
				}
			}
			catch (Exception e) {}
			// An exception from the loader is swallowed and result stays null, so compute stores
			// nothing for the key.
			return result;
			}
			case 1:{
						BodyPart part = (BodyPart)target;
						String label = (String)o1;
						List result = (List)o2;

						result.remove(part);
						// Returning null deletes the key, so an emptied list never stays in the
						// map.
						if (result.isEmpty())
							result = null;
						return result;
					}
			case 2:{
						ConversationPublisher pub = (ConversationPublisher)target;
						EndpointID endpointID = (EndpointID)o1;
						SortedList result = (SortedList)o2;

						result.remove(pub);
						if (result.isEmpty())
							result = null;
						return result;
					}
			case 3:{
						MessageKey msgKey = (MessageKey)target;
						MessageKey key = (MessageKey)o1;
						Set set = (Set)o2;

						int maxSize = MessageReferenceJournal.maxEntries;

						set.remove(msgKey);

						if (set.isEmpty())

							return null;
						else
							return set;
					}
			case 4:{
						ChangeListener changeListener = (ChangeListener)target;
						MessageKey key = (MessageKey)o1;
						CopyOnWriteArrayList listeners = (CopyOnWriteArrayList)o2;

						listeners.remove(changeListener);

						if (listeners.isEmpty())
							return null;
						else
							return listeners;
					}
			default:{
						Transporter transporter = (Transporter)target;
						EndpointID endpointID = (EndpointID)o1;
						Long timestamp = (Long)o2;

						// The entry is kept while its age is at most the timeout. Example: with
						// now at 10000 and a timeout of 5000, a stamp of 7000 (age 3000) is kept
						// and a stamp of 4000 (age 6000) is dropped.
						if (OSAdapter.getTimestamp().longValue() - timestamp.longValue() <= transporter.transactionTimeoutMillis) {

							return timestamp;
						} else {
							return null;
						}
					}}
	}

	public CacheSelector(ChangeListener n){kind=4;target=n;}
	public CacheSelector(MessageKey n){kind=3;target=n;}
	public CacheSelector(Transporter n){kind=5;target=n;}
	public CacheSelector(Cache n){kind=0;target=n;}
	public CacheSelector(BodyPart n){kind=1;target=n;}
	public CacheSelector(ConversationPublisher n){kind=2;target=n;}
}
