package app.dispatch;

import static org.junit.Assert.assertEquals;

import app.endpoint.EndpointID;
import app.endpoint.EndpointManager;
import app.endpoint.Signet;
import app.wire.TestEngine;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Which of a peer's addresses a phone tries to connect to (ChannelReceiver.attemptConnection):
 * those of its own IP family, never a zombie or its own address, and a LAN address only for the core.
 */
public class PeerAddressTest {

    @BeforeClass
    public static void startEngine() throws Exception {
        TestEngine.start();
    }

    private static InetAddress ip(String literal) throws Exception {
        return InetAddress.getByName(literal);
    }

    @Test
    public void aPhoneTriesThePeersUsableAddressesOnly() throws Exception {
        Signet mine = EndpointManager.getSelf().identity;
        List<InetAddress> before = mine.getAddresses();
        mine.updateAddresses(Arrays.asList(ip("192.0.2.10")));
        try {
            Navigator navigator = Navigator.getInstance();
            EndpointID peer = new EndpointID();
            navigator.zombieAddresses.put(peer, new HashSet<>(Collections.singletonList(ip("198.51.100.9"))));
            LinkedList<InetAddress> peerAddresses = new LinkedList<>(Arrays.asList(ip("198.51.100.7"), ip("198.51.100.9"),
                    ip("2001:db8::7"), ip("192.168.1.7"), ip("192.0.2.10")));

            navigator.getUsableAddresses(peer, peerAddresses, true);
            assertEquals(Arrays.asList(ip("198.51.100.7")), peerAddresses);

            LinkedList<InetAddress> coreAddresses = new LinkedList<>(Arrays.asList(ip("192.168.1.1"), ip("2001:db8::1")));
            navigator.getUsableAddresses(new EndpointID(), coreAddresses, false);
            assertEquals(Arrays.asList(ip("192.168.1.1")), coreAddresses);
        } finally {
            mine.updateAddresses(before);
        }
    }
}
