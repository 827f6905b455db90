package app.endpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.device.model.DeviceType;
import app.subscription3.Currency;
import app.wire.TestEngine;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.junit.BeforeClass;
import org.junit.Test;

/** An endpoint's settings, as the engine keeps them in their file, read back as they were saved. */
public class NodeSettingsStoreTest {

    @BeforeClass
    public static void startEngine() throws Exception {
        TestEngine.start();
    }

    @Test
    public void savedEndpointReadsBackAsSaved() throws Exception {
        NodeSettings node = new NodeSettings(EntityType.mcp);
        node.name = "Ada";
        node.label = "Ada's phone";
        node.locale = Locale.CANADA_FRENCH;
        node.setGroups(Arrays.asList("ada@example.org", "ada@example.net"));
        node.setRoles(Arrays.asList(Capability.normeBex, Capability.passwordRecoveryProvider));
        node.timeout = 90L;
        node.setVersion(7L);
        node.setDescription("at work");
        node.setMaxAge(3600L);
        node.setTag("t1");
        node.note = "a note";
        node.endpoint = new FederationID();
        node.setState(MembershipState.adding);
        node.attributes.put(Currency.ethereum, "0xabc");
        ConcurrentMap<Integer, String> lights = new ConcurrentHashMap<>();
        lights.put(3, "on");
        node.indexedAttributes.put(DeviceType.light, lights);
        node.createdAt = 1000L;
        node.updatedAt = 2000L;

        EndpointManager.saveEndpoint(node);
        NodeSettings read = EndpointManager.readNode(EndpointManager.endpointFile(node.getEndpointId()));

        assertEquals(node.identity, read.identity);
        assertEquals(EntityType.mcp, read.type);
        assertEquals("Ada", read.name);
        assertEquals("Ada's phone", read.label);
        assertEquals(Locale.CANADA_FRENCH, read.locale);
        assertEquals(Arrays.asList("ada@example.org", "ada@example.net"), read.getGroups());
        assertEquals("ada@example.org", read.getEmailAddress());
        assertEquals(Arrays.asList(Capability.normeBex, Capability.passwordRecoveryProvider), read.roles);
        assertEquals(Long.valueOf(90L), read.timeout);
        assertEquals(7L, read.version);
        assertEquals("at work", read.groupName);
        assertEquals(3600L, read.maxAge);
        assertEquals("t1", read.tag);
        assertEquals("a note", read.note);
        assertEquals(node.endpoint, read.endpoint);
        assertEquals(MembershipState.adding, read.state);
        assertEquals("0xabc", read.attributes.get(Currency.ethereum));
        assertEquals("on", read.indexedAttributes.get(DeviceType.light).get(3));
        assertEquals(1000L, read.createdAt);
        assertEquals(2000L, read.updatedAt);
    }

    @Test
    public void aPhoneWithDefaultsReadsBackWithItsDefaults() throws Exception {
        NodeSettings node = new NodeSettings(EntityType.human);

        EndpointManager.saveEndpoint(node);
        NodeSettings read = EndpointManager.readNode(EndpointManager.endpointFile(node.getEndpointId()));

        assertEquals(EntityType.human, read.type);
        assertNull(read.timeout);
        assertEquals(NodeSettings.SHORT_TTL, read.getTimeout());
        assertEquals(-1L, read.maxAge);
        assertEquals(MembershipState.normal, read.state);
        assertEquals("", read.getEmailAddress());
    }
}
