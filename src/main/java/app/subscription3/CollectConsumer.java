/*
 * Adds subscriber endpoint ids to a shared HashSet, one input per accept call, so ids that several
 * inputs produce collapse into one entry; mode picks how the input is read.
 */
package app.subscription3;

import java.util.HashSet;
import java.util.function.Consumer;

import app.endpoint.EndpointID;

public final class CollectConsumer implements Consumer {

    public final int mode;
    public final SubscriptionManager service;
    public final HashSet result;
    
    public CollectConsumer(final SubscriptionManager service, final HashSet result, final int mode) {
        this.mode = mode;
        this.service = service;
        this.result = result;
    }
 
    @Override
    public void accept(Object t) {
        switch(mode) {
            case 0: {
                // Mode 0 treats the input as an affiliate string and adds each subscriber the
                // manager lists for it.
                service.getSubscribersForAffiliate((String) t).forEach(result::add);
                break;
            }
            default: {
                // Other modes take an EndpointID, load its stored record and add the endpoint id
                // from its receipt; an endpoint with no stored record adds nothing.
                Endpoint endpoint = service.loadSubscriber((EndpointID) t);
                if (endpoint != null) {
                    result.add(endpoint.receipt.endpointId);
                }
            }
        }
    }
    
}
