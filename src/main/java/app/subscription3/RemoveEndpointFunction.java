/*
 * Remapping function that removes one endpoint from the CopyOnWriteArrayList stored under a key.
 * It returns null once the list is empty, which makes Map.compute or computeIfPresent drop the
 * key. Mode changes only the logging.
 */
package app.subscription3;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.endpoint.EndpointID;

public final class RemoveEndpointFunction implements BiFunction {

    public final int mode;
    public final EndpointID endpoint;

    public RemoveEndpointFunction(final EndpointID endpoint, final int mode) {
        this.mode = mode;
        this.endpoint = endpoint;
    }

    @Override
    public Object apply(Object k, Object v) {
        EndpointID id = endpoint;
        CopyOnWriteArrayList set = (CopyOnWriteArrayList) v;
        // The removal runs first in every mode; an endpoint that is not in the list leaves the
        // list unchanged.
        set.remove(id);
        switch (mode) {
            case 0: {
                // Mode 0 logs once at FINE, and only when the key is dropped.
                if (set.isEmpty()) {
                    SubscriptionManager.logger.log(Level.FINE, "No more endpoints associated with order {0}, removing order from map", k);
                    return null;
                }
                return set;
            }
            case 1: {
                // Mode 1 logs nothing.
                return !set.isEmpty() ? set : null;
            }
            case 2: {
                Logger logger = SubscriptionManager.logger;
                // Mode 2 and the other modes log each removal at FINER and log again when the key
                // is dropped; only the message wording differs between them.
                logger.log(Level.FINER, "Removed mapping from {0} to {1}", new Object[]{k, id});
                if (set.isEmpty()) {
                    logger.log(Level.FINER, "Removed federationID {0} from system, no more endpoints", k);
                    return null;
                }
                return set;
            }
            default: {
                Logger logger = SubscriptionManager.logger;
                logger.log(Level.FINER, "Removed mapping from {0} to {1}", new Object[]{k, id});
                if (set.isEmpty()) {
                    logger.log(Level.FINER, "Removed email address {0} from system, no more endpoints", k);
                    return null;
                }
                return set;
            }
        }
    }

}
