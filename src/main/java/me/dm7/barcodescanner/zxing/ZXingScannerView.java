package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import gi.a_2;
import gi.d_2;
import gi.g_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import s8.c_2;
import s8.h_2;
import s8.i_2;
import s8.j_2;
import s8.l_2;
import s8.m_2;

import w1.p_2;

import w8.f_2;

public class ZXingScannerView extends a_2 {
    /**
     * These are the default formats, used whenever no list has been set through setFormats.
     */
    public static final List<s8.a_2> b2 = new ArrayList<>();

    static {
        b2.add(s8.a_2.AZTEC);
        b2.add(s8.a_2.CODABAR);
        b2.add(s8.a_2.CODE_39);
        b2.add(s8.a_2.CODE_93);
        b2.add(s8.a_2.CODE_128);
        b2.add(s8.a_2.DATA_MATRIX);
        b2.add(s8.a_2.EAN_8);
        b2.add(s8.a_2.EAN_13);
        b2.add(s8.a_2.ITF);
        b2.add(s8.a_2.MAXICODE);
        b2.add(s8.a_2.PDF_417);
        b2.add(s8.a_2.QR_CODE);
        b2.add(s8.a_2.RSS_14);
        b2.add(s8.a_2.RSS_EXPANDED);
        b2.add(s8.a_2.UPC_A);
        b2.add(s8.a_2.UPC_E);
        b2.add(s8.a_2.UPC_EAN_EXTENSION);
    }

    public h_2 Y1;
    public List<s8.a_2> Z1;
    public b_2 a2;

    public ZXingScannerView(Context context, AttributeSet set) {
        super(context, set);
        d();
    }

    /**
     * Rebuilds Y1 with the current formats as the possible-formats hint, and setFormats calls this
     * so a new list takes effect.
     */
    public final void d() {
        final Map<c_2, Object> hints = new EnumMap<>(c_2.class);
        hints.put(c_2.POSSIBLE_FORMATS, getFormats());
        Y1 = new h_2();
        Y1.c(hints);
    }

    public Collection<s8.a_2> getFormats() {
        // Null means no custom list was set, so the defaults apply.
        if (Z1 == null) {
            return b2;
        }
        return Z1;
    }

    /**
     * Returns null while no crop rect is available, such as when the view width or height is still
     * zero.
     */
    public j_2 c(byte[] data, int width, int height) {
        j_2 source = null;

        final Rect rect;
        synchronized (this) {
            // the framing rect is scaled to preview coordinates once and cached
            if (H1 == null) {
                Rect framingRect = ((gi.j_2) G1).getFramingRect();
                int viewWidth = G1.getWidth();
                int viewHeight = G1.getHeight();
                if (framingRect != null && viewWidth != 0 && viewHeight != 0) {
                    Rect previewRect = new Rect(framingRect);
                    // Scaled only when the preview is smaller than the view. For example, with
                    // view width 1080, preview width 720 and left 270, left becomes 270*720/1080 =
                    // 180.
                    if (width < viewWidth) {
                        previewRect.left = previewRect.left * width / viewWidth;
                        previewRect.right = previewRect.right * width / viewWidth;
                    }
                    if (height < viewHeight) {
                        previewRect.top = previewRect.top * height / viewHeight;
                        previewRect.bottom = previewRect.bottom * height / viewHeight;
                    }
                    // Once cached, the rect is not recomputed here, so a later size change keeps
                    // the old crop.
                    H1 = previewRect;
                }
            }
            rect = H1;
        }
        if (rect == null) {
            return null;
        }

        try {
            source = new j_2(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
        } catch (Exception e) {
            // an invalid crop leaves the source null
        }
        return source;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Without a result handler the frame is dropped, and no further one-shot callback is
        // requested here.
        if (a2 == null) {
            return;
        }

        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int width = size.width;
            int height = size.height;

            // In portrait the frame is rotated by getRotationCount quarter turns when that count
            // is odd, and the width and height passed to c are swapped to match.
            if (g_2.a(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                byte[] rotatedData = data;
                final int rotationCount = getRotationCount();
                if (rotationCount == 1 || rotationCount == 3) {
                    final int swap = width;
                    width = height;
                    height = swap;
                }
                final Camera.Size size1 = camera.getParameters().getPreviewSize();
                int rotatedWidth = size1.width;
                int rotatedHeight = size1.height;
                final int count = getRotationCount();
                if (count == 1 || count == 3) {
                    int loop = 0;
                    while (loop < count) {
                        byte[] dataRotate = new byte[rotatedData.length];
                        for (int i = 0; i < rotatedHeight; i++) {
                            for (int j = 0; j < rotatedWidth; j++) {
                                // Each pass turns the image a quarter turn clockwise, moving row
                                // i, column j to row j, column height-1-i. For 640x480, byte 0
                                // lands at index 479. Only the first width*height bytes are
                                // copied, and the rest of the new array stays zero.
                                dataRotate[j * rotatedHeight + rotatedHeight - i - 1] = rotatedData[i * rotatedWidth + j];
                            }
                        }
                        loop++;
                        rotatedData = dataRotate;
                        int swap = rotatedWidth;
                        rotatedWidth = rotatedHeight;
                        rotatedHeight = swap;
                    }
                }
                data = rotatedData;
            }

            m_2 rawResult = null;
            j_2 source = c(data, width, height);

            // If the first decode finds nothing, a second attempt runs on invertedSource built
            // from the same crop.
            if (source != null) {
                p_2 bitmap = new p_2<>(new f_2(source));
                try {
                    h_2 reader = Y1;
                    if (reader.b == null) {
                        reader.c(null);
                    }
                    rawResult = reader.b(bitmap);
                } catch (l_2 | NullPointerException | ArrayIndexOutOfBoundsException e) {
                    rawResult = null;
                } finally {
                    // reset runs in finally, so it follows every attempt whether decoding throws
                    // or not.
                    Y1.reset();
                }

                if (rawResult == null) {
                    s8.f_2 invertedSource = new s8.f_2(source);
                    bitmap = new p_2<>(new f_2(invertedSource));
                    try {
                        h_2 reader = Y1;
                        if (reader.b == null) {
                            reader.c(null);
                        }
                        rawResult = reader.b(bitmap);
                    } catch (i_2 e) {
                        // no code found in the inverted frame either
                    } finally {
                        Y1.reset();
                    }
                }
            }

            final m_2 finalRawResult = rawResult;

            if (finalRawResult != null) {
                // The result is posted to the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ZXingScannerView view = ZXingScannerView.this;
                        b_2 tmpResultHandler = view.a2;
                        // The handler is cleared before delivery, so each handler set gets at most
                        // one result, and later frames are ignored until setResultHandler is
                        // called again.
                        view.a2 = null;

                        d_2 cameraPreview = view.z;
                        if (cameraPreview != null) {
                            cameraPreview.f();
                        }
                        if (tmpResultHandler != null) {
                            tmpResultHandler.A2(finalRawResult);
                        }
                    }
                });
            } else {
                // Without a result, exactly one more frame is requested, so frames are pulled one
                // at a time.
                camera.setOneShotPreviewCallback(this);
            }
        } catch (RuntimeException e) {
            // After a runtime error the frame is dropped, and no further one-shot callback is
            // requested from this frame.
            Log.e("ZXingScannerView", e.toString(), e);
        }
    }

    /**
     * Passing null restores the default formats, and the reader is rebuilt either way.
     */
    public void setFormats(List<s8.a_2> formats) {
        this.Z1 = formats;
        d();
    }

    /**
     * Frames are only decoded while a handler is set.
     */
    public void setResultHandler(b_2 resultHandler) {
        this.a2 = resultHandler;
    }

    public interface b_2 {
        void A2(m_2 result);
    }
}
