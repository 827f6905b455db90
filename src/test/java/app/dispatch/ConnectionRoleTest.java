package app.dispatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConnectionRoleTest {

    /** The best link to a federation: a direct session beats a tunnel, which beats none, whatever the members' order. */
    @Test
    public void bestLinkPrefersDirectSessionOverTunnelOverNone() {
        ConnectionRole best = ConnectionRole.none;
        for (ConnectionRole state : new ConnectionRole[] {ConnectionRole.none, ConnectionRole.serverTunnel, ConnectionRole.none,
                ConnectionRole.client, ConnectionRole.clientTunnel}) {
            if (best.isCompatibleWith(state)) {
                best = state;
                if (state.isEndpoint()) {
                    break;
                }
            }
        }
        assertEquals(ConnectionRole.client, best);

        best = ConnectionRole.none;
        for (ConnectionRole state : new ConnectionRole[] {ConnectionRole.clientTunnel, ConnectionRole.none}) {
            if (best.isCompatibleWith(state)) {
                best = state;
            }
        }
        assertEquals(ConnectionRole.clientTunnel, best);
    }
}
