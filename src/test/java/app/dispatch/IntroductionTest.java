package app.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import app.endpoint.EndpointManager;
import app.salutation.SalutationServerHandler;
import app.text.JsonObject;
import app.wire.ChatEngine;
import app.wire.TestPeer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A member of a conversation introduces the endpoints the user asked to meet (putSignets, as
 * MiviViaListener.requestIntroduction sends it): the phone salutes each one it does not know.
 */
public class IntroductionTest {

    @BeforeClass
    public static void startEngine() throws Exception {
        ChatEngine.start();
    }

    @Test
    public void anIntroducedEndpointIsSalutedWithOneRequestLine() throws Exception {
        InetAddress carlsAddress = InetAddress.getByName("127.0.0.6");
        try (ServerSocket carlsSalutationServer = new ServerSocket(42421, 1, carlsAddress)) {
            carlsSalutationServer.setSoTimeout(10_000);
            TestPeer carl = new TestPeer();
            carl.node.identity.updateAddresses(new LinkedList<>(Collections.singletonList(carlsAddress)));
            TestPeer ada = new TestPeer();
            EndpointManager.applyEndpoint(ada.node);

            String introduction = ada.line(Message.newPutSignets(Collections.singletonList(carl.node.identity), false),
                    EndpointManager.getSelf().getEndpointId());
            Transporter.Holder.INSTANCE.classifierQueue.offer(new PacketContainer(ada.node.getEndpointId(), null, introduction));

            try (Socket salutation = carlsSalutationServer.accept()) {
                BufferedReader lines = new BufferedReader(new InputStreamReader(salutation.getInputStream(), StandardCharsets.UTF_8));
                String request = lines.readLine();
                assertNotNull(request);
                RelayPacket packet = RelayPacket.fromJson(new JsonObject(request));
                assertEquals(EndpointManager.getSelfId(), packet.source);
                assertEquals(SalutationServerHandler.nullPeer, packet.destination);
                // Nothing follows the request (an empty line ends the session on the other side) until the answer.
                salutation.setSoTimeout(500);
                try {
                    fail("unexpected line after the request: [" + lines.readLine() + "]");
                } catch (SocketTimeoutException expected) {
                    // the phone waits for carl's answer
                }
            }
        }
    }
}
