/*
 * Factory that accepts sockets whose class name lies under a given package prefix. For such a
 * socket it builds an AndroidSocketAdapter for the nearest class in the socket's hierarchy whose
 * simple name is OpenSSLSocketImpl.
 */
package app.net.platform;

import java.util.Objects;

import javax.net.ssl.SSLSocket;

import kotlin.text.StringsKt;

public final class OpenSslSocketAdapter implements DelegatingSocketAdapter.SocketAdapterFactory {
    public final String packagePrefix;

    @Override
    public boolean matchesSocket(SSLSocket sslSocket) {
        // The added dot stops prefix a.b from matching a class in package a.bc. The comparison is
        // case-sensitive.
        return StringsKt.startsWith(sslSocket.getClass().getName(), this.packagePrefix + ".", false);
    }

    @Override
    public SocketAdapter createDelegate(SSLSocket sslSocket) throws NoSuchMethodException {
        Class socketClass = sslSocket.getClass();
        Class current = socketClass;

        // Walk up the hierarchy to the OpenSSLSocketImpl class
        do {
            Class candidate = current;
            String simpleName = candidate.getSimpleName();
            if (Objects.equals(simpleName, "OpenSSLSocketImpl")) {
                return new AndroidSocketAdapter(candidate);
            }
            current = candidate.getSuperclass();
        } while (current != null);

        throw new AssertionError("No OpenSSLSocketImpl superclass of socket of type " + socketClass);
    }

    public OpenSslSocketAdapter(String packagePrefix) {
        this.packagePrefix = packagePrefix;
    }
}
