/*
 * Contract for TLS socket handling: whether an adapter applies to a socket, whether it supports
 * TLS extensions, setting hostname and protocols, and reading the selected protocol.
 */
package app.net.platform;

import okhttp3.Protocol;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public interface SocketAdapter {
    boolean matchesSocket(SSLSocket sslSocket);

    boolean supportsTlsExtensions();

    String getSelectedProtocol(SSLSocket sslSocket) throws NoSuchMethodException;

    void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<? extends Protocol> protocols)
            throws IOException, NoSuchMethodException;
}
