package app.interactors2;

import android.graphics.Bitmap;
import bits.QrEncoder;
import java.io.ByteArrayOutputStream;
import app.endpoint.FederationID;
import app.endpoint.Signet;
import java.util.Objects;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Dispatchers;

public final class ShareInteractor extends SecureQrFileInteractor {

    /** This device's signet: what the bordered QR holds, as the scanner parses it. */
    public final Signet getSignet() {
        return miviVia.getLocalUser().identity;
    }

    /** What the plain QR holds: this user's federation id, which a scan looks up. */
    public final FederationID getShareLink() {
        return miviVia.getMyFederationID();
    }

    /**
     * The share link's QR in the given colours as PNG bytes, the picture an e-mail invitation
     * carries; null when there is no link to share.
     */
    public final byte[] createQrCode(int backgroundColor, int contentColor) {
        FederationID link = getShareLink();
        if (link == null) return null;
        Bitmap qr = QrEncoder.encode(link.toString(), 4).toBitmap(backgroundColor, contentColor, 5, 1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // Bit 2 of mask set means withBorder was omitted and defaults to false
    public static Object createBoringQrDefault(ShareInteractor shareInteractor, int width, int height, boolean withBorder, Continuation continuation, int mask) {
        boolean border = (mask & 4) != 0 ? false : withBorder;
        Objects.requireNonNull(shareInteractor);
        return SignetCreationKt.getSignetBytes(shareInteractor, width, height, border, continuation);
    }

    public final Object createBoringQr(int width, int height, boolean withBorder, Continuation<? super Bitmap> continuation) {
        // withBorder comes first in BoringQrCoroutine's argument order.
        return kotlinx.coroutines.BuildersKt.withContext(Dispatchers.getIO(), new BoringQrCoroutine(withBorder, this, width, height, null), continuation);
    }
}
