package bits;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Encodes text as a QR code. The error correction level is given by its number: 1 L, 2 M, 3 Q, 4 H
 * (the long signet text is encoded at 2, the short share link at 4).
 */
public final class QrEncoder {

    private QrEncoder() {
    }

    public static Matrix encode(String text, int errorCorrection) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.values()[errorCorrection - 1]);
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            return new Matrix(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The QR modules, one bit a module. */
    public static final class Matrix {
        public final BitMatrix bits;

        public Matrix(BitMatrix bits) {
            this.bits = bits;
        }

        public int getSize() {
            return bits.getWidth();
        }

        public boolean get(int x, int y) {
            return bits.get(x, y);
        }

        /** Draws each module as scale x scale pixels, inside a quiet zone of margin modules. */
        public Bitmap toBitmap(int background, int foreground, int scale, int margin) {
            int modules = getSize() + 2 * margin;
            int side = modules * scale;
            int[] pixels = new int[side * side];
            for (int y = 0; y < side; y++) {
                int my = y / scale - margin;
                for (int x = 0; x < side; x++) {
                    int mx = x / scale - margin;
                    boolean dark = mx >= 0 && my >= 0 && mx < getSize() && my < getSize() && get(mx, my);
                    pixels[y * side + x] = dark ? foreground : background;
                }
            }
            return Bitmap.createBitmap(pixels, side, side, Bitmap.Config.ARGB_8888);
        }
    }
}
