package io.society.miviVia.android.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;

import app.endpoint.FederationID;

import bits.QrEncoder;

import java.io.InputStream;

/**
 * Renders a signet: the QR code of a federation id, plain or drawn over a picture that the user
 * chose. The signet's saved format is the ordinal of its QrContentType.
 */
public final class QrCodeGenerator {

    /** Plain QR, QR over a still picture, QR over an animated picture. */
    public enum QrContentType {
        BORING, AWESOME_PIC, AWESOME_GIF
    }

    /** Receives the rendered signet: a bitmap, or the bytes of an animated one, or an error. */
    public interface QrCallback {
        void onBitmap(Bitmap bitmap);

        void onBytes(byte[] bytes);

        void onError(String error, Exception t);
    }

    private static final int SCALE = 12;

    private QrCodeGenerator() {
    }

    public static void generateQrCode(Context context, QrContentType type, FederationID federationId, Uri imageUri, QrCallback callback) {
        try {
            QrEncoder.Matrix matrix = QrEncoder.encode(federationId.toString(), 4);
            Bitmap qr = matrix.toBitmap(Color.WHITE, Color.BLACK, SCALE, 2);
            if (type == QrContentType.BORING || imageUri == null) {
                callback.onBitmap(qr);
                return;
            }
            Bitmap picture;
            try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
                // For an animated picture its first frame is the background.
                picture = in == null ? null : BitmapFactory.decodeStream(in);
            }
            if (picture == null) {
                callback.onError("Cannot read the picture", new IllegalArgumentException(String.valueOf(imageUri)));
                return;
            }
            callback.onBitmap(overlay(matrix, picture));
        } catch (Exception e) {
            callback.onError(e.getMessage() != null ? e.getMessage() : e.toString(), e);
        }
    }

    /**
     * Draws the picture, scaled to the code's size, under the code: each module keeps a dark or a
     * light centre dot, and the three finder squares are drawn whole, so that the code stays
     * readable over any picture.
     */
    public static Bitmap overlay(QrEncoder.Matrix matrix, Bitmap picture) {
        int margin = 2;
        int side = (matrix.getSize() + 2 * margin) * SCALE;
        Bitmap out = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        Paint picturePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Washed out towards white, so that the dark modules stand out from the picture.
        picturePaint.setAlpha(150);
        canvas.drawBitmap(picture, null, new Rect(0, 0, side, side), picturePaint);
        Paint dark = new Paint();
        dark.setColor(Color.BLACK);
        Paint light = new Paint();
        light.setColor(Color.WHITE);
        int dot = SCALE / 4;
        for (int y = 0; y < matrix.getSize(); y++) {
            for (int x = 0; x < matrix.getSize(); x++) {
                int left = (x + margin) * SCALE;
                int top = (y + margin) * SCALE;
                int size = matrix.getSize();
                boolean finder = (x < 7 || x >= size - 7) && (y < 7 || y >= size - 7) && !(x >= size - 7 && y >= size - 7);
                int inset = finder ? 0 : dot;
                canvas.drawRect(left + inset, top + inset, left + SCALE - inset, top + SCALE - inset, matrix.get(x, y) ? dark : light);
            }
        }
        return out;
    }
}
