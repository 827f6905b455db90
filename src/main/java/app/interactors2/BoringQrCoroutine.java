/*
 * Suspend block that builds a QR bitmap for ShareInteractor. invoke makes a fresh copy bound to
 * the given continuation and runs invokeSuspend at once. invokeSuspend encodes the signet's JSON
 * when withBorder is set and the share link otherwise. It never suspends, so the bitmap, or null,
 * is returned directly. create and invoke copy all four captured fields, so each run starts from
 * the same inputs.
 */
package app.interactors2;

import bits.QrEncoder;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "io.society.miviVia.android.sdk.interactors.ShareInteractor$createBoringQr$2", f = "ShareInteractor.kt", l = {}, m = "invokeSuspend")
public final class BoringQrCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    // Picks both the encoded text and the encode argument, 2 or 4.
    public final boolean withBorder;
    public final ShareInteractor shareInteractor;
    public final int width;
    public final int height;

    @Override
    public Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation cont = (Continuation) continuation;
        // The scope argument is cast but never used; only the continuation carries over to the
        // copy.
        return new BoringQrCoroutine(withBorder, shareInteractor, width, height, cont).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows when the incoming value holds a failure; invoke passes Unit, so this passes.
        kotlin.ResultKt.throwOnFailure(result);
        String content;
        if (withBorder) {
            content = shareInteractor.getSignet().toJson().toString();
        } else {
            content = shareInteractor.getShareLink().toString();
        }
        // Null content gives a null bitmap. The encode argument is 2 with border and 4 without;
        // toBitmap's 5 and 1 are fixed for both. width and height are what the callers pass there:
        // the background and content colours (ShareInteractor.createQrCode draws the same way).
        return content != null ? QrEncoder.encode(content, withBorder ? 2 : 4).toBitmap(width, height, 5, 1) : null;
    }

    public BoringQrCoroutine(boolean withBorder, ShareInteractor shareInteractor, int width, int height, Continuation<? super BoringQrCoroutine> continuation) {
        // Arity 2 matches the scope and continuation arguments of Function2.invoke.
        super(2, (Continuation) continuation);
        this.withBorder = withBorder;
        this.shareInteractor = shareInteractor;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        // Rebinds the same captured values to the new continuation; value is ignored.
        return (Continuation<Unit>) (Continuation) new BoringQrCoroutine(withBorder, shareInteractor, width, height, (Continuation) continuation);
    }
}
