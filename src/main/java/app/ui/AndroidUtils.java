/*
 * Collects static helpers for the UI. They format numbers, file sizes, dates and relative times,
 * and read names, types, sizes and scaled bitmaps from content URIs. Others show or hide the soft
 * keyboard and scroll a scroll view to a child, and still others store or read a society
 * notification in a body part. formatTime feeds formatDate, and both scroll helpers rely on
 * accumulateOffset. getFileSize, getImageMimeType and decodeScaledBitmap pass any failure through
 * rethrowUnchecked. writeNotification produces exactly the type and encoding that
 * parseNotification accepts, and getBinderCompat caches a reflected method in a static field.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Trace;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import android.os.Build;

import io.society.R;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import androidx.core.net.UriKt;
import app.util2.PrefixSet;
import app.util2.PrefixUnit;
import app.util2.RelativeTime;
import app.ntp.TimeSource;
import app.intent.KronosState;
import app.intent.LetterTileRenderer;
import app.listener2.AppHelpersKt;
import app.messaging.Conversation;
import app.message2.BodyPart;
import app.notifications3.SocietyNotification;
import app.text.JsonObject;
import app.wire.ValidationException;
import app.feed.adapter.ActionClickListener;
import app.util3.BitmapExtensionsKt;
import logging.Logger2;

public class AndroidUtils {
    private static final String TAG = "BundleUtil";
    /**
     * Holds Bundle's hidden getIBinder method, filled on first use by getBinderCompat below API
     * 18; it stays null if the lookup fails, so a later call tries the lookup again.
     */
    public static Method getIBinderMethod;
    public static byte[] scratchBytes;
    public static byte[] scratchBytesAlt;

    // Formats the value with SI prefixes (k, M, G), keeping up to two decimals.
    public static final String formatSiUnits(Number number) {
        // longValue drops any fraction first, so 2.9 is treated as 2. Each branch picks the
        // largest prefix whose factor the value reaches and divides by it. Values below the kilo
        // factor are appended as plain integers without DecimalFormat.
        long longValue = number.longValue();
        PrefixSet prefixSet = PrefixSet.DECIMAL;
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        StringBuilder sb = new StringBuilder(12);
        double d = longValue;
        PrefixUnit prefixUnit;
        if (d < prefixSet.kiloPrefix.factor) {
            sb.append(longValue);
            prefixUnit = prefixSet.noPrefix;
        } else if (d < prefixSet.megaPrefix.factor) {
            sb.append(decimalFormat.format(d / prefixSet.kiloPrefix.factor));
            prefixUnit = prefixSet.kiloPrefix;
        } else if (d < prefixSet.gigaPrefix.factor) {
            sb.append(decimalFormat.format(d / prefixSet.megaPrefix.factor));
            prefixUnit = prefixSet.megaPrefix;
        } else {
            sb.append(decimalFormat.format(d / prefixSet.gigaPrefix.factor));
            prefixUnit = prefixSet.gigaPrefix;
        }
        sb.append(prefixUnit.symbol);
        sb.append("");
        return sb.toString();
    }

    /**
     * Decodes only the header of the file the URI maps to, so no pixels are allocated, and reports
     * whether width equals height; UriKt.toFile accepts only file-scheme URIs.
     */
    public static final boolean isSquareImage(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(UriKt.toFile(uri).getAbsolutePath(), options);
        Number valueOf = Integer.valueOf(options.outWidth);
        Number valueOf2 = Integer.valueOf(options.outHeight);
        // The dimension message is built only when at least one logger is registered.
        if (Logger2.loggerCount() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("Image: W:");
            sb.append(valueOf);
            sb.append(", H:");
            sb.append(valueOf2);
            Logger2.log(null, sb.toString());
        }
        if (valueOf.intValue() == valueOf2.intValue()) {
            return true;
        }
        return false;
    }

    /**
     * The provider's thumbnail of the content (an audio file's cover art, a picture's preview), or
     * null when it has none or can't make one; the audio pickers fall back to decoding the content.
     */
    public static final Bitmap loadThumbnail(Uri uri, ContentResolver contentResolver) {
        // 512 by 512 is the size requested from the provider. Any exception, including a provider
        // with no thumbnail support, becomes null.
        try {
            return contentResolver.loadThumbnail(uri, new android.util.Size(512, 512), null);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Non-content schemes, a null cursor, a missing column or an empty result all give null;
     * try-with-resources closes the cursor in every case.
     */
    public static final String queryDisplayName(Uri uri, ContentResolver contentResolver) {
        if (kotlin.text.StringsKt.equals(uri.getScheme(), "content", false)) {
            String str = null;
            try (Cursor query = contentResolver.query(uri, new String[]{"_display_name"}, null, null, null)) {
                if (query != null) {
                    int columnIndex = query.getColumnIndex("_display_name");
                    if (columnIndex >= 0 && query.moveToFirst()) {
                        str = query.getString(columnIndex);
                    }
                }
            }
            return str;
        }
        return null;
    }

    /**
     * Returns the binder under the key, or null when the reflective path can't find or call the
     * method; these failures are logged under TAG rather than thrown.
     */
    public static IBinder getBinderCompat(Bundle bundle, String str) {
        // From API 18 the public getter is used; otherwise the hidden getIBinder is
        // reached by reflection.
        if (Build.VERSION.SDK_INT >= 18) {
            return bundle.getBinder(str);
        }
        Method method = getIBinderMethod;
        if (method == null) {
            try {
                getIBinderMethod = Bundle.class.getMethod("getIBinder", String.class);
                getIBinderMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i(TAG, "Failed to retrieve getIBinder method", e);
                return null;
            }
            method = getIBinderMethod;
        }
        try {
            return (IBinder) method.invoke(bundle, str);
        } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
            Log.i(TAG, "Failed to invoke getIBinder via reflection", e);
            return null;
        }
    }

    public static final String getMimeExtension(Uri uri, ContentResolver contentResolver) {
        if (Logger2.loggerCount() > 0) {
            Logger2.log(null, "Uri: " + uri);
        }
        String type = contentResolver.getType(uri);
        if (type != null) {
            // Any type containing "/wav" is rewritten to "audio/x-wav" before the lookup, so all
            // such variants get the extension mapped for "audio/x-wav".
            if (kotlin.text.StringsKt.contains(type, "/wav", false)) {
                type = "audio/x-wav";
            }
        }
        return MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
    }

    /**
     * Prefers the conversation's stored image bytes. If reading them throws for any reason, it
     * renders a 100 by 100 letter tile from the display title, or from "?" when there is none, and
     * returns that bitmap as bytes.
     */
    public static final byte[] getImageBytes(Conversation conversation, Context context, int i) {
        try {
            return conversation.sourceRef.getBodyBytes();
        } catch (Exception unused) {
            LetterTileRenderer letterTileRenderer = LetterTileRenderer.instance;
            String name = conversation.getDisplayTitle(i);
            if (name == null) {
                name = "?";
            }
            return BitmapExtensionsKt.toByteArray(letterTileRenderer.render(context, 100, 100, name), 0, 1);
        }
    }

    /**
     * The type must match exactly or ValidationException is thrown; the content is decoded as
     * UTF-8 JSON and handed to SocietyNotification.parse.
     */
    public static final SocietyNotification parseNotification(BodyPart bodyPart) {
        if (!"application/societyNotification".equals(bodyPart.type)) {
            throw new ValidationException("This body part does not contain a society notification object");
        }
        byte[] content = bodyPart.content;
        Charset charset = kotlin.text.Charsets.UTF_8;
        return SocietyNotification.parse(new JsonObject(new String(content, charset)));
    }

    /**
     * Uses the view's window token; when no InputMethodManager is available nothing happens.
     */
    public static final void hideKeyboard(View view) {
        Context context = view.getContext();
        InputMethodManager inputMethodManager = androidx.core.content.ContextCompat.getSystemService(context, InputMethodManager.class);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * A fragment with no view, before its view is created or after it is destroyed, is skipped
     * silently.
     */
    public static final void hideFragmentKeyboard(Fragment fragment) {
        View view = fragment.getView();
        if (view != null) {
            hideKeyboard(view);
        }
    }

    /**
     * Scrolls so the view's top lands offsetDp below the visible top edge. Example: a view 400 px
     * down the content with 8 dp at 2 px per dp scrolls to 384.
     */
    public static void scrollToView(ScrollView scrollView, View view, int offsetDp, int mask) {
        // When bit 2 of mask is set, offsetDp becomes 8 whatever the caller passed.
        if ((mask & 2) != 0) {
            offsetDp = 8;
        }
        Point point = new Point();
        ViewParent parent = view.getParent();
        accumulateOffset(scrollView, parent, view, point);
        scrollView.smoothScrollTo(0, (int) (point.y - AppHelpersKt.dpToPxFloat(offsetDp)));
    }

    /**
     * Works like scrollToView but for a NestedScrollView, with the same mask rule and a fixed
     * duration.
     */
    public static void scrollToViewNested(NestedScrollView nestedScrollView, View view, int offsetDp, int mask) {
        if ((mask & 2) != 0) {
            offsetDp = 8;
        }
        Point point = new Point();
        ViewParent parent = view.getParent();
        accumulateOffset(nestedScrollView, parent, view, point);
        int targetY = (int) (point.y - AppHelpersKt.dpToPxFloat(offsetDp));
        // Scrolls back to x 0 and down to the target y over 250 ms.
        nestedScrollView.smoothScrollTo(0, targetY, 250);
    }

    /**
     * Flags 2 and 1 are the platform's SHOW_FORCED and HIDE_IMPLICIT_ONLY. Unlike hideKeyboard,
     * this needs no window token.
     */
    public static final void toggleKeyboard(View view) {
        Context context = view.getContext();
        InputMethodManager inputMethodManager = androidx.core.content.ContextCompat.getSystemService(context, InputMethodManager.class);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(2, 1);
        }
    }

    /**
     * Requires Kronos to be initialized, else IllegalStateException. The elapsed time is the
     * clock's now minus the given epoch millis, so a timestamp 90000 ms old passes 90000 to
     * RelativeTime.toRelative.
     */
    public static final String formatRelativeTime(Number number) {
        if (!KronosState.initialized) {
            throw new IllegalStateException("Must call Kronos.initialize(application) before getting time");
        }
        TimeSource timeSource = KronosState.kronosClock;
        if (timeSource == null) {
            // This call always throws, reporting kronosClock as uninitialized; the throw null
            // after it only ends the path.
            Intrinsics.throwUninitializedPropertyAccessException("kronosClock");
            throw null;
        }
        return RelativeTime.toRelative(timeSource.currentTimeMillis() - number.longValue(), 1, false, true);
    }

    /**
     * Zero and negative sizes give the fixed "0b"; other sizes use the platform's short format,
     * localized through the context.
     */
    public static final String formatFileSize(long bytes, Context context) {
        if (bytes <= 0) {
            return "0b";
        }
        return Formatter.formatShortFileSize(context, bytes);
    }

    /**
     * Returns the descriptor's stat size, or -1 when the resolver gives no descriptor, and closes
     * the descriptor first. Checked exceptions such as a missing file reach the caller unchecked.
     */
    public static final long getFileSize(Uri uri, ContentResolver contentResolver) {
        try {
            ParcelFileDescriptor openFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            Long valueOf = openFileDescriptor != null ? Long.valueOf(openFileDescriptor.getStatSize()) : null;
            if (openFileDescriptor != null) {
                openFileDescriptor.close();
            }
            if (valueOf == null) {
                return -1L;
            }
            return valueOf.longValue();
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Decodes only the header, so the result is the MIME type the bitmap decoder recognises, or
     * null when it can't decode the content.
     */
    public static final String getImageMimeType(Uri uri, Context context) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream openInputStream = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(openInputStream, null, options);
            if (openInputStream != null) {
                openInputStream.close();
            }
            return options.outMimeType;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    public static final Uri getResourceUri(Context context, int i) {
        return new Uri.Builder().scheme("android.resource").authority(context.getPackageName()).path(String.valueOf(i)).build();
    }

    // Decodes the image scaled so that its longer side is 1024 px.
    public static final Bitmap decodeScaledBitmap(Uri uri, ContentResolver resolver) {
        // The content is read twice because the bounds-only pass consumes the first stream.
        try {
            InputStream boundsStream = resolver.openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsStream, null, options);
            if (boundsStream != null) {
                boundsStream.close();
            }
            InputStream imageStream = resolver.openInputStream(uri);
            // For 4000 by 3000 the scale is 0.256 and the target 1024 by 768, while 512 by 256
            // gives 2.0 and is enlarged to 1024 by 512. The full bitmap is decoded first, and
            // extractThumbnail fits it to the truncated target.
            float scale = 1024.0f / Math.max(options.outHeight, options.outWidth);
            Bitmap thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(imageStream),
                    (int) (options.outWidth * scale), (int) (options.outHeight * scale));
            if (imageStream != null) {
                imageStream.close();
            }
            return thumbnail;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Counts only dates from seven days ago through two days ago in the system zone. With today as
     * D, D and D-1 give false, D-2 through D-7 give true, and D-8 gives false.
     */
    public static final boolean isWithinLastWeek(long millis) {
        LocalDate minusDays = LocalDate.now().minusDays(7L);
        LocalDate minusDays2 = LocalDate.now().minusDays(1L);
        LocalDate date = toLocalDate(millis);
        return date.compareTo(minusDays2) < 0 && date.compareTo(minusDays) >= 0;
    }

    // Adds the view's position to point, walking up the parents until the given group is reached.
    public static final void accumulateOffset(ViewGroup viewGroup, ViewParent viewParent, View view, Point point) {
        // The view must sit inside viewGroup, and every parent on the way is cast to ViewGroup.
        // The direct child of viewGroup is added before stopping. Example: a view at top 30 in a
        // LinearLayout at top 0 in the scroll view gives y 30.
        ViewGroup parentGroup = (ViewGroup) viewParent;
        point.x += view.getLeft();
        point.y += view.getTop();
        if (Objects.equals(parentGroup, viewGroup)) {
            return;
        }
        ViewParent parent = parentGroup.getParent();
        accumulateOffset(viewGroup, parent, parentGroup, point);
    }

    /**
     * Each beginTrace must be matched by endTrace on the same thread; below API 18 both do
     * nothing.
     */
    public static void beginTrace(String str) {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.beginSection(str);
        }
    }

    public static void endTrace() {
        if (Build.VERSION.SDK_INT >= 18) {
            Trace.endSection();
        }
    }

    // Size of the character pool the password draws from.
    public static int passwordCharsetSize(String str) {
        // The ranges end just past '9', 'Z' and 'z'. Any other character up to 127 counts as
        // ASCII, and anything above counts as other. Each class present adds its size once, so
        // "abc1!" gives 10 + 26 + 33 = 69, "" gives 0 and "é" gives 100.
        char[] charArray = str.toCharArray();
        int length = charArray.length;
        int i = 0;
        boolean hasDigit = false;
        boolean hasLower = false;
        boolean hasUpper = false;
        boolean hasAscii = false;
        boolean hasOther = false;
        while (i < length) {
            char c = charArray[i];
            i++;
            if ('0' <= c && c < ':') {
                hasDigit = true;
            } else {
                if ('A' <= c && c < '[') {
                    hasUpper = true;
                } else {
                    if ('a' <= c && c < '{') {
                        hasLower = true;
                    } else if (c <= 127) {
                        hasAscii = true;
                    } else {
                        hasOther = true;
                    }
                }
            }
        }
        int size = hasDigit ? 10 : 0;
        if (hasUpper) {
            size += 26;
        }
        if (hasLower) {
            size += 26;
        }
        if (hasAscii) {
            size += 33;
        }
        return hasOther ? size + 100 : size;
    }

    /**
     * Returns the snackbar unshown, so the caller must call show(); its action is labelled by
     * go_to_settings and handled by ActionClickListener with the view and 1.
     */
    public static final Snackbar showSettingsSnackbar(String message, View view) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        snackbar.setAction(view.getContext().getString(R.string.go_to_settings), new ActionClickListener(view, 1));
        return snackbar;
    }

    /**
     * Uses the device's default zone, so one instant can map to different dates on devices in
     * different zones.
     */
    public static final LocalDate toLocalDate(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Sets the exact type parseNotification checks and replaces the content with the
     * notification's JSON as UTF-8 bytes.
     */
    public static final void writeNotification(BodyPart bodyPart, SocietyNotification societyNotification) {
        bodyPart.type = "application/societyNotification";
        String json = societyNotification.toJson().toString();
        Charset charset = kotlin.text.Charsets.UTF_8;
        byte[] bytes = json.getBytes(charset);
        bodyPart.content = bytes;
    }

    /**
     * XORs the high 32 bits onto the low ones and keeps the low 32, the same mix as Long.hashCode;
     * 0x100000001 gives 1 ^ 1 = 0.
     */
    public static int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }

    /**
     * Formats in the default locale and then lowercases everything, so "3:05 PM" becomes "3:05 pm"
     * and month or day names come out lowercase too. A new formatter per call avoids sharing
     * SimpleDateFormat across threads.
     */
    public static final String formatDate(long millis, String format) {
        Date date = new Date(millis);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        String formatted = simpleDateFormat.format(date);
        Locale locale = Locale.getDefault();
        String lowerCase = formatted.toLowerCase(locale);
        return lowerCase;
    }

    /** The time of day of the instant, as "3:05 pm". */
    public static String formatTime(long millis) {
        // Passes mask 1, so the null format is replaced with "h:mm aa" before formatDate uses it.
        return formatTime(millis, null, 1);
    }

    public static String formatTime(long millis, String format, int mask) {
        // With bit 1 set, the given format is ignored; otherwise it must be a valid
        // SimpleDateFormat pattern.
        if ((mask & 1) != 0) {
            format = "h:mm aa";
        }
        return formatDate(millis, format);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        // T is inferred as RuntimeException at each call site, so a checked exception escapes
        // without a throws clause. The method never returns, and its return type lets callers
        // write throw rethrowUnchecked(th).
        throw (T) th;
    }
}
