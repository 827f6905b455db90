/*
 * A camera view that decodes barcodes from preview frames with ZXing and reports one hit on the
 * main thread. Each frame comes in through onPreviewFrame, is rotated when the screen is in
 * portrait, and is cropped to the viewfinder's framing rectangle by c. The shared
 * MultiFormatReader then decodes it, and if nothing is found it tries again on the inverted
 * luminance. On success the result handler is cleared and the preview stopped before the handler
 * gets the result; on failure the view asks the camera for one more frame. The formats come from
 * setFormats or fall back to the static list, and d rebuilds the reader whenever they change.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.DisplayUtils;
import me.dm7.barcodescanner.core.IViewFinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;


public class ZXingScannerView extends BarcodeScannerView {
    /**
     * Default formats, used whenever no explicit list has been set; the static block fills it once
     * with seventeen formats.
     */
    public static final List<BarcodeFormat> b2 = new ArrayList<>();

    static {
        b2.add(BarcodeFormat.AZTEC);
        b2.add(BarcodeFormat.CODABAR);
        b2.add(BarcodeFormat.CODE_39);
        b2.add(BarcodeFormat.CODE_93);
        b2.add(BarcodeFormat.CODE_128);
        b2.add(BarcodeFormat.DATA_MATRIX);
        b2.add(BarcodeFormat.EAN_8);
        b2.add(BarcodeFormat.EAN_13);
        b2.add(BarcodeFormat.ITF);
        b2.add(BarcodeFormat.MAXICODE);
        b2.add(BarcodeFormat.PDF_417);
        b2.add(BarcodeFormat.QR_CODE);
        b2.add(BarcodeFormat.RSS_14);
        b2.add(BarcodeFormat.RSS_EXPANDED);
        b2.add(BarcodeFormat.UPC_A);
        b2.add(BarcodeFormat.UPC_E);
        b2.add(BarcodeFormat.UPC_EAN_EXTENSION);
    }

    /**
     * Reader used for every frame; d replaces it each time the formats change.
     */
    public MultiFormatReader Y1;
    /**
     * Formats set through setFormats; null means the defaults are used.
     */
    public List<BarcodeFormat> Z1;
    /**
     * Receiver of the next result. It is cleared before delivery, so a handler gets at most one
     * result until it is set again, and frames are dropped while it is null.
     */
    public ResultHandler a2;

    public ZXingScannerView(Context context, AttributeSet set) {
        super(context, set);
        // The reader has to exist before the first preview frame arrives, so it is built here.
        d();
    }

    /**
     * Builds a new reader whose only hint limits decoding to the current formats; it must run
     * again after any change to them, as setFormats does.
     */
    public final void d() {
        final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
        Y1 = new MultiFormatReader();
        Y1.setHints(hints);
    }

    public Collection<BarcodeFormat> getFormats() {
        if (Z1 == null) {
            return b2;
        }
        return Z1;
    }

    /**
     * Crops a preview frame to the viewfinder's framing rectangle, and returns null when no
     * rectangle is available yet or when the crop does not fit the frame.
     */
    public PlanarYUVLuminanceSource c(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = null;

        final Rect rect;
        synchronized (this) {
            // the framing rect is scaled to preview coordinates once and cached
            if (mFramingRectInPreview == null) {
                Rect framingRect = ((IViewFinder) mViewFinderView).getFramingRect();
                int viewWidth = mViewFinderView.getWidth();
                int viewHeight = mViewFinderView.getHeight();
                // Caching waits until the viewfinder has been laid out with a framing rectangle; a
                // zero view size would also divide by zero below.
                if (framingRect != null && viewWidth != 0 && viewHeight != 0) {
                    Rect previewRect = new Rect(framingRect);
                    // Each axis is scaled only when the preview is smaller than the view: a left
                    // of 200 in a 1080-wide view with a 720-wide frame becomes 200*720/1080 = 133,
                    // while a larger preview keeps view coordinates.
                    if (width < viewWidth) {
                        previewRect.left = previewRect.left * width / viewWidth;
                        previewRect.right = previewRect.right * width / viewWidth;
                    }
                    if (height < viewHeight) {
                        previewRect.top = previewRect.top * height / viewHeight;
                        previewRect.bottom = previewRect.bottom * height / viewHeight;
                    }
                    mFramingRectInPreview = previewRect;
                }
            }
            rect = mFramingRectInPreview;
        }
        if (rect == null) {
            return null;
        }

        try {
            // The last argument tells the source not to mirror the image horizontally.
            source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
        } catch (Exception e) {
            // an invalid crop leaves the source null
        }
        return source;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // With no handler waiting, the frame is dropped and no further frame is requested.
        if (a2 == null) {
            return;
        }

        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int width = size.width;
            int height = size.height;

            // Frames are rotated only in portrait; in any other orientation the data and sizes are
            // used as delivered.
            if (DisplayUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                byte[] rotatedData = data;
                final int rotationCount = getRotationCount();
                // For a quarter or three-quarter turn the sizes used for cropping are swapped,
                // because the rotated frame is as wide as the original is tall, so 1920x1080
                // becomes 1080x1920.
                if (rotationCount == 1 || rotationCount == 3) {
                    final int swap = width;
                    width = height;
                    height = swap;
                }
                final Camera.Size size1 = camera.getParameters().getPreviewSize();
                int rotatedWidth = size1.width;
                int rotatedHeight = size1.height;
                final int count = getRotationCount();
                // One clockwise quarter turn per pass: pixel (i, j) moves to row j, column
                // rotatedHeight-1-i, so in a 4x2 frame the byte at row 0, column 3 lands at index
                // 3*2+2-0-1 = 7. Only the first width*height bytes, the luminance plane, are
                // copied.
                if (count == 1 || count == 3) {
                    int loop = 0;
                    while (loop < count) {
                        byte[] dataRotate = new byte[rotatedData.length];
                        for (int i = 0; i < rotatedHeight; i++) {
                            for (int j = 0; j < rotatedWidth; j++) {
                                dataRotate[j * rotatedHeight + rotatedHeight - i - 1] = rotatedData[i * rotatedWidth + j];
                            }
                        }
                        loop++;
                        rotatedData = dataRotate;
                        // The sizes swap after every pass, so the next pass indexes the rotated
                        // shape.
                        int swap = rotatedWidth;
                        rotatedWidth = rotatedHeight;
                        rotatedHeight = swap;
                    }
                }
                data = rotatedData;
            }

            Result rawResult = null;
            // Width and height are the possibly swapped sizes, so they match the rotated data.
            PlanarYUVLuminanceSource source = c(data, width, height);

            if (source != null) {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    // decodeWithState sets up the readers on first use.
                    rawResult = Y1.decodeWithState(bitmap);
                } catch (ReaderException | NullPointerException | ArrayIndexOutOfBoundsException e) {
                    rawResult = null;
                } finally {
                    // reset runs after every attempt, whether it succeeds or fails, so the next
                    // decode starts from a clean reader.
                    Y1.reset();
                }

                // A second attempt on the inverted image catches light codes printed on a dark
                // background.
                if (rawResult == null) {
                    InvertedLuminanceSource invertedSource = new InvertedLuminanceSource(source);
                    bitmap = new BinaryBitmap(new HybridBinarizer(invertedSource));
                    try {
                        rawResult = Y1.decodeWithState(bitmap);
                    } catch (NotFoundException e) {
                        // no code found in the inverted frame either
                    } finally {
                        Y1.reset();
                    }
                }
            }

            final Result finalRawResult = rawResult;

            if (finalRawResult != null) {
                // Delivery is posted to the main looper, so the preview stop and the handler call
                // run on the UI thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ZXingScannerView view = ZXingScannerView.this;
                        // The handler is taken and cleared first, so frames already in flight hit
                        // the null check at the top of onPreviewFrame and the result is handed
                        // over only once.
                        ResultHandler tmpResultHandler = view.a2;
                        view.a2 = null;

                        CameraPreview cameraPreview = view.mPreview;
                        if (cameraPreview != null) {
                            cameraPreview.stopCameraPreview();
                        }
                        if (tmpResultHandler != null) {
                            tmpResultHandler.handleResult(finalRawResult);
                        }
                    }
                });
            } else {
                // No code found: ask for exactly one more preview frame, which keeps scanning one
                // frame at a time.
                camera.setOneShotPreviewCallback(this);
            }
        } catch (RuntimeException e) {
            // A runtime failure is logged and ends the loop, since no further frame is requested.
            Log.e("ZXingScannerView", e.toString(), e);
        }
    }

    /**
     * Replaces the format list and rebuilds the reader; passing null brings back the default list.
     */
    public void setFormats(List<BarcodeFormat> formats) {
        this.Z1 = formats;
        d();
    }

    /**
     * Arms the view for one result; a null handler makes incoming frames be dropped.
     */
    public void setResultHandler(ResultHandler resultHandler) {
        this.a2 = resultHandler;
    }

    public interface ResultHandler {
        void handleResult(Result result);
    }
}
