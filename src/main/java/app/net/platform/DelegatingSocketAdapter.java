/*
 * Puts a SocketAdapter in front of a factory and creates the real adapter lazily. matchesSocket is
 * answered by the factory. The protocol and TLS-extension calls go through getDelegate, which
 * builds the delegate from the first socket the factory matches and then reuses it. While no
 * delegate exists, those calls return null or do nothing.
 */
package app.net.platform;

import okhttp3.Protocol;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

public final class DelegatingSocketAdapter implements SocketAdapter {
    /**
     * Null until getDelegate sees a socket the factory matches. After that it is returned for
     * every later socket, even one the factory would reject.
     */
    public SocketAdapter delegate;
    public final SocketAdapterFactory socketAdapterFactory;

    @Override
    public boolean supportsTlsExtensions() {
        // Returns true even before any delegate exists.
        return true;
    }

    @Override
    public boolean matchesSocket(SSLSocket sslSocket) {
        return this.socketAdapterFactory.matchesSocket(sslSocket);
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) throws NoSuchMethodException {
        SocketAdapter adapter = this.getDelegate(sslSocket);
        return adapter != null ? adapter.getSelectedProtocol(sslSocket) : null;
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<? extends Protocol> protocols)
            throws IOException, NoSuchMethodException {
        SocketAdapter adapter = this.getDelegate(sslSocket);
        if (adapter != null) {
            adapter.configureTlsExtensions(sslSocket, hostname, protocols);
        }
    }

    // Creates the delegate once, from the first socket the factory matches
    public final synchronized SocketAdapter getDelegate(SSLSocket sslSocket) throws NoSuchMethodException {
        if (this.delegate == null && this.socketAdapterFactory.matchesSocket(sslSocket)) {
            this.delegate = this.socketAdapterFactory.createDelegate(sslSocket);
        }

        return this.delegate;
    }

    public DelegatingSocketAdapter(SocketAdapterFactory socketAdapterFactory) {
        this.socketAdapterFactory = socketAdapterFactory;
    }

    public interface SocketAdapterFactory {
        boolean matchesSocket(SSLSocket sslSocket);

        SocketAdapter createDelegate(SSLSocket sslSocket) throws NoSuchMethodException;
    }
}
