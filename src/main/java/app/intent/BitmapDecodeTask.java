package app.intent;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

@hh.e_2(c = "io.society.miviVia.android.sdk.utils.BitmapUtils$fromByteArrayAsync$2", f = "BitmapUtils.kt", l = {}, m = "invokeSuspend")
public final class BitmapDecodeTask extends hh.h_2 implements nh.p_2 {
    public final byte[] bytes;

    public BitmapDecodeTask(byte[] bytes, fh.d_2<? super BitmapDecodeTask> continuation) {
        super(2, (fh.d_2) continuation);
        this.bytes = bytes;
    }

    @Override
    public final fh.d_2<bh.k_2> create(Object value, fh.d_2<?> continuation) {
        // Each start gets a fresh instance bound to the new continuation, so the captured bytes
        // are shared but no other state is.
        return (fh.d_2<bh.k_2>) (fh.d_2) new BitmapDecodeTask(this.bytes, (fh.d_2) continuation);
    }

    @Override
    public Object invoke(Object scope, Object continuation) {
        xh.e0_2 coroutineScope = (xh.e0_2) scope;
        fh.d_2 completion = (fh.d_2) continuation;
        return new BitmapDecodeTask(this.bytes, completion).invokeSuspend(bh.k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        e7.e_2.G(result);
        byte[] byteArray = this.bytes;
        z4.h_2.e(byteArray, "byteArray");
        // decodeByteArray returns null for bytes it cannot decode.
        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        z4.h_2.d(decodeByteArray, "decodeByteArray(byteArray, 0, byteArray.size)");
        return decodeByteArray;
    }
}
