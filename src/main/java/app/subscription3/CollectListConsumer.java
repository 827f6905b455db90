/*
 * Appends subscriber data to a caller's List, one input per accept call, keeping duplicates and
 * insertion order. Mode decides how the input is read: as a federation id, an affiliate string, a
 * federation string or an endpoint id.
 */
package app.subscription3;

import java.util.List;
import java.util.function.Consumer;

import app.endpoint.EndpointID;
import app.endpoint.FederationID;
import app.projection.ProjectionRecord;

public final class CollectListConsumer implements Consumer {

    public final int mode;
    public final SubscriptionManager service;
    public final List result;
    
    /**
     * Both constructors set the same three fields; only the order of the arguments differs.
     */
    public CollectListConsumer(final List result, final SubscriptionManager service, final int mode) {
        this.mode = mode;
        this.result = result;
        this.service = service;
    }
    
    public CollectListConsumer(final SubscriptionManager service, final List result, final int mode) {
        this.mode = mode;
        this.service = service;
        this.result = result;
    }
 
    @Override
    public void accept(Object t) {
        switch(mode) {
            case 0: {
                // Mode 0 reads the manager's federation map directly rather than calling
                // getSubscribersForFederation, and it skips a federation that has no entry.
                final List set = this.service.subscribersByFederation.get((FederationID) t);
                if (set != null) {
                    result.addAll(set);
                }
                break;
            }
            case 1: {
                this.result.addAll(this.service.getSubscribersForFederation((FederationID) t));
                break;
            }
            case 2: {
                this.result.addAll(this.service.getSubscribersForAffiliate((String) t));
                break;
            }
            case 3: {
                // Mode 3 first parses the string into a FederationID, then adds what mode 1 would
                // add.
                this.result.addAll(this.service.getSubscribersForFederation(FederationID.parse((String) t)));
                break;
            }
            default: {
                EndpointID endpoint = (EndpointID) t;
                // An endpoint with no subscriber adds nothing, as an absent federation in mode 0.
                // Results go into a List, so duplicates across inputs are kept.
                final Endpoint subscriber = this.service.loadSubscriber(endpoint);
                if (subscriber != null) {
                    // Adds the byte form of the subscriber's tokenSet flag rather than the
                    // subscriber or its id.
                    this.result.add(ProjectionRecord.boolToBytes(subscriber.tokenSet));
                }
            }
        }
    }
    
}
