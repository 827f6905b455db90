package app.endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.Arrays;
import org.junit.Test;

public class SignetTest {

    @Test
    public void signetRoundTripsThroughQrBytes() throws Exception {
        Signet signet = new Signet(new FederationID(), new EndpointID());
        signet.setPublicKey(new byte[] {1, 2, 3, 4});
        signet.setKeyTimestamp(42L);
        assertTrue(signet.updateAddresses(Arrays.asList(InetAddress.getByName("192.0.2.7"), InetAddress.getByName("2001:db8::7"))));
        assertFalse(signet.updateAddresses(signet.getAddresses()));

        Signet read = Signet.fromBytes(signet.toBytes());

        assertEquals(signet, read);
        assertEquals(signet.federationId, FederationID.parse(read.federationId.toString()));
        assertEquals(Arrays.asList("192.0.2.7", "2001:db8:0:0:0:0:0:7"), read.describeAddresses());
    }

    @Test
    public void journalKeepsOutcastsAcrossSaveAndRevokesOnlyOlderEntries() {
        FederationRegistry journal = new FederationRegistry();
        FederationID outcast = new FederationID();
        EndpointID device = new EndpointID();
        journal.addMember(outcast, device);
        assertTrue(journal.setStatus(outcast, MemberStatus.outcasted, 100L));

        FederationRegistry loaded = FederationRegistry.load(journal.toJson());

        assertTrue(loaded.isOutcasted(outcast));
        assertEquals(Arrays.asList(device), loaded.getMembers(outcast));
        assertFalse(loaded.revoke(outcast, 99L));
        assertTrue(loaded.revoke(outcast, 100L));
        assertFalse(loaded.isOutcasted(outcast));
    }
}
