package app.net.platform;

import javax.net.ssl.SSLSocket;

/**
 * The OkHttp library's socket adapter for one SSLSocket class, seen through this package's
 * SocketAdapter.
 */
public class AndroidSocketAdapter extends okhttp3.internal.platform.android.AndroidSocketAdapter implements SocketAdapter {

    public AndroidSocketAdapter(Class<? super SSLSocket> sslSocketClass) {
        super(sslSocketClass);
    }

    @Override
    public boolean supportsTlsExtensions() {
        return isSupported();
    }
}
