/*
 * Image helpers for picking and shrinking pictures. compressImageFile reads the URI's MIME type
 * and hands the work to a GIF task or to CompressImageTask, run on the IO dispatcher through
 * withContext. CompressImageTask in turn calls decodeBitmapFromUri and timeStamp here. makeCircle
 * and ratio are standalone pixel and size helpers.
 */
package app.intent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import kotlinx.coroutines.BuildersKt;
import app.ui.AndroidUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Dispatchers;

/**
 * <h2>BitmapUtils</h2>
 * <pre>
 * Android Class Used to resize and handle Bitmaps
 * <pre/>
 */

public final class BitmapUtils {

    /**
     * Java form of a suspend function: the Object returned is either the task's String path or the
     * coroutine suspension marker while withContext is still running.
     */
    public static final Object compressImageFile(final Context context, final String destPath, final boolean copy, final Uri uri, final Continuation<? super String> continuation) {

        // Only the exact type "image/gif" takes the GIF path; any other type, or none, goes to
        // CompressImageTask.
        if (Intrinsics.areEqual(AndroidUtils.getImageMimeType(uri, context), "image/gif")){
            Object destinationFilePath = BuildersKt.withContext(Dispatchers.getIO(), new GifCompressTask(context, uri, copy, destPath, null), continuation);
            return destinationFilePath;
        } else{
            Object destinationFilePath = BuildersKt.withContext(Dispatchers.getIO(), new CompressImageTask(uri, context, copy, destPath, null), continuation);
            return destinationFilePath;
        }
    }

    /**
     * With options whose inJustDecodeBounds is set, the decode returns null and only fills
     * outWidth and outHeight; with null options the full image is decoded at its own size.
     */
    public static final Bitmap decodeBitmapFromUri(final Context context, final Uri uri, final BitmapFactory.Options options) throws IOException {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(uri, "uri");
        final ParcelFileDescriptor fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        final Bitmap bitmap = options != null ? BitmapFactory.decodeFileDescriptor(fileDescriptor == null ? null : fileDescriptor.getFileDescriptor(), null, options) : BitmapFactory.decodeFileDescriptor(fileDescriptor == null ? null : fileDescriptor.getFileDescriptor());
        if (fileDescriptor != null) {
            fileDescriptor.close();
        }
        return bitmap;
    }

    /** The share of size that one part of count takes, rounded down: ratio(300, 2) is 150. */
    public static final int ratio(final int size, final int count) {
        return size / count;
    }

    /**
     * Copies the bitmap into a circle of the given radius around its centre, with transparent
     * corners.
     */
    public static final Bitmap makeCircle(final Bitmap source, final int radius) {
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent, so pixels outside the circle stay clear.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, radius, paint);
        // SRC_IN keeps the source only where the circle was painted: a 200×200 bitmap with radius
        // 100 keeps the inscribed disc and leaves the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0f, 0f, paint);
        return output;
    }

    public static final String timeStamp() {
        final Calendar date = Calendar.getInstance();
        // hh is the 12-hour clock with no AM/PM marker, so once the spaces are removed the stamp
        // is 14 digits, and a morning time and an afternoon time can give the same string.
        String string = new SimpleDateFormat("yyyy MM dd hh mm ss", Locale.US).format(date.getTime());
        Intrinsics.checkNotNullExpressionValue(string, "SimpleDateFormat(\"yyyy M\u2026ale.US).format(date.time)");
        return string.replace(" ", "");
    }
}
