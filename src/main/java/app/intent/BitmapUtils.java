package app.intent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.listener2.AppHelpersKt;
import app.ui.AndroidUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.Dispatchers;
import textutil.StringUtils;

/**
 * <h2>BitmapUtils</h2>
 * <pre>
 * Android Class Used to resize and handle Bitmaps
 * <pre/>
 */

public final class BitmapUtils {

    /**
     * The MIME type, not the file extension, picks the GIF or the bitmap task. Both run on
     * Dispatchers.IO and produce the output path.
     */
    public static final Object compressImageFile(final Context context, final String destPath, final boolean copy, final Uri uri, final Continuation<? super String> continuation) {

        if (Intrinsics.equal(AndroidUtils.getImageMimeType(uri, context), "image/gif")){
            Object destinationFilePath = AppHelpersKt.withContext(Dispatchers.IO, new GifCompressTask(context, uri, copy, destPath, null), continuation);
            return destinationFilePath;
        } else{
            Object destinationFilePath = AppHelpersKt.withContext(Dispatchers.IO, new CompressImageTask(uri, context, copy, destPath, null), continuation);
            return destinationFilePath;
        }
    }

    /**
     * With null options, the full bitmap is decoded with defaults. With inJustDecodeBounds set, it
     * returns null and only fills the options' out fields. The descriptor is closed after
     * decoding.
     */
    public static final Bitmap decodeBitmapFromUri(final Context context, final Uri uri, final BitmapFactory.Options options) throws IOException {
        Intrinsics.checkParam(context, "<this>");
        Intrinsics.checkParam(uri, "uri");
        final ParcelFileDescriptor fileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        final Bitmap bitmap = options != null ? BitmapFactory.decodeFileDescriptor(fileDescriptor == null ? null : fileDescriptor.getFileDescriptor(), null, options) : BitmapFactory.decodeFileDescriptor(fileDescriptor == null ? null : fileDescriptor.getFileDescriptor());
        if (fileDescriptor != null) {
            fileDescriptor.close();
        }
        return bitmap;
    }

    /**
     * Formats "yyyy MM dd hh mm ss" and strips the spaces, giving 14 digits. hh is the 12-hour
     * field.
     */
    public static final String timeStamp() {
        final Calendar date = Calendar.getInstance();
        String string = new SimpleDateFormat("yyyy MM dd hh mm ss", Locale.US).format(date.getTime());
        Intrinsics.checkValue(string, "SimpleDateFormat(\"yyyy M\u2026ale.US).format(date.time)");
        return StringUtils.replace$default(string, " ", "", false, 4);
    }
}
