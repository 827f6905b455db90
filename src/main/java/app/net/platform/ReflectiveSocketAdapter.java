/*
 * Subclass of OkHttp's AndroidSocketAdapter that passes the SSL socket class to the superclass
 * constructor, with a static companion holder.
 */
package app.net.platform;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class ReflectiveSocketAdapter extends okhttp3.internal.platform.android.AndroidSocketAdapter {
    /**
     * Single companion instance, built with a null marker argument.
     */
    public static final CompanionObject COMPANION = new CompanionObject(null);

    public ReflectiveSocketAdapter(Class<? super SSLSocket> sslSocketClass,
                                   Class<? super SSLSocketFactory> sslSocketFactoryClass,
                                   Class<?> paramsClass) throws NoSuchMethodException {
        super(sslSocketClass);
    }

    public static final class CompanionObject {
        public CompanionObject(kotlin.jvm.internal.DefaultConstructorMarker marker) {
        }
    }
}
