/*
 * Applies each federation-to-time entry of a map as a relationship revocation on the navigator,
 * passing the time as the third argument. Kind 0 passes false as the second argument and any other
 * kind passes true. The last argument is false in both branches.
 */
package app.sync;

import java.util.function.BiConsumer;

import app.endpoint.FederationID;
import app.salutation.Navigator;

public final class SubscriptionConsumer implements BiConsumer {
    private final Navigator navigator;
    private final int kind;

    SubscriptionConsumer(Navigator navigator, int kind) {
        super();
        this.kind = kind;
        this.navigator = navigator;
    }

    @Override
    public void accept(Object o, Object o2) {
        switch (kind) {
            case 0:
                navigator.revokeRelationship((FederationID) o, false, (Long) o2, false);
                break;
            default:
                navigator.revokeRelationship((FederationID) o, true, (Long) o2, false);
                break;
        }
    }
}
