package app.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.salutation.Navigator;
import app.wire.OSAdapter;
import app.wire.TestEngine;

import org.junit.BeforeClass;
import org.junit.Test;

/** Relationships that state sync reports as revoked are dropped; a forced revoke also outcasts. */
public class RevokedRelationshipTest {

    @BeforeClass
    public static void startEngine() throws Exception {
        TestEngine.start();
    }

    @Test
    public void revokedFederationsAreForgottenAndForcedOnesOutcast() {
        FederationID dropped = new FederationID();
        FederationID outcast = new FederationID();
        EndpointID droppedDevice = new EndpointID();
        EndpointID outcastDevice = new EndpointID();
        EndpointManager.addFederationMember(dropped, droppedDevice);
        EndpointManager.addFederationMember(outcast, outcastDevice);

        new SubscriptionConsumer(Navigator.INSTANCE, 0).accept(dropped, 10L);
        new SubscriptionConsumer(Navigator.INSTANCE, 1).accept(outcast, 10L);

        assertFalse(EndpointManager.hasEndpoint(droppedDevice));
        assertFalse(EndpointManager.hasEndpoint(outcastDevice));
        assertFalse(EndpointManager.isOutcast(dropped));
        assertTrue(EndpointManager.isOutcast(outcast));
        assertTrue(OSAdapter.getInstance().listUserInfos().contains(outcast.toString()));
        assertFalse(OSAdapter.getInstance().listUserInfos().contains(dropped.toString()));
    }
}
