/*
 * Collects unrelated static helpers for the UI layer: parsing numbers from byte ranges, converting
 * between bytes and Latin-1 strings, adjusting Material shapes and elevation, testing and blending
 * colors, running navigation instructions, and formatting display names and times. It also holds
 * combinatorial scoring for QR matrices and width sequences. The only shared state is the
 * per-thread three-element buffer that isLightColor reuses. parseLong and parseIntRadix build
 * their first-digit error messages through bytesRangeToString. The four-argument resolveName
 * forwards to the five-argument one, and countWays is built on binomial. failure, throwIfFailure
 * and rethrowUnchecked work together to wrap and unwrap Kotlin Result failures.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.navigation.NavController;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.collect.CollectionUtils;
import app.endpoint.EndpointManager;
import app.endpoint.EntityType;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;
import app.intent.DateUtilsKt;
import app.messaging.ConversationId;
import app.navigation2.ContactFilterResult;
import app.navigation2.NavBackInstruction;
import app.navigation2.NavPopInstruction;
import app.navigation2.NavigateInstruction;
import app.wire.OSAdapter;

import androidx.core.graphics.ColorUtils;
import society.conversation.SocietyConversation;
import com.google.android.material.shape.CornerTreatment;
import kotlin.jvm.internal.Intrinsics;
import io.society.R;
import logging.Logger2;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import kotlin.Result;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import text.StringUtils;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.internal.ViewUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class AppUtils {
    /** This class's per-thread XYZ buffer for isLightColor (ColorUtils keeps its own private). */
    private static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    /**
     * Parses a signed decimal long from value[beginIndex, endIndex), with the end excluded. A
     * leading '-' is the only sign accepted, so '+' or a space fails at the first-digit check, and
     * every failure is a NumberFormatException. Example: the bytes of "42" accumulate -4 and then
     * -42, which is negated on return, while "-42" builds the same -42 and returns it as is.
     */
    public static long parseLong(byte[] value, int beginIndex, int endIndex)
    {
        if (value == null)
            throw new NumberFormatException("null");

        int radix = 10;
        if (endIndex <= beginIndex)
            throw new NumberFormatException("illegal number");

        boolean negative = false;
        int i = beginIndex;
        // Positive input may only reach -Long.MAX_VALUE before the final negation, while a '-'
        // allows one more step to MIN_VALUE. So "-9223372036854775808" parses, but the same digits
        // without the sign throw.
        long limit = -Long.MAX_VALUE;
        int c;
        if (value[i] == '-') {
            negative = true;
            limit = Long.MIN_VALUE;
            i++;
        }

        if (i >= endIndex)
            throw new NumberFormatException("illegal number");
        // multMin is the lowest partial result that can still be multiplied by the radix without
        // passing limit. The check before the multiply and the one after it, before c is
        // subtracted, keep result from ever wrapping.
        long multMin = limit / radix;
        // Only a bad first digit reports the whole input
        c = Character.digit((char) value[i++], radix);
        if (c < 0)
            throw new NumberFormatException("illegal number: " + bytesRangeToString(value, beginIndex, endIndex));
        long result = -c;
        while (i < endIndex) {
            // Accumulating negatively avoids surprises near MAX_VALUE
            c = Character.digit((char) value[i++],radix);
            if (c < 0)
                throw new NumberFormatException("illegal number");
            if (result < multMin)
                throw new NumberFormatException("illegal number");
            result *= radix;
            if (result < limit + c)
                throw new NumberFormatException("illegal number");
            result -= c;
        }

        if (negative) {
            if (i > beginIndex + 1)
                return result;
            else    /* Only got "-" */
                throw new NumberFormatException("illegal number");
        } else {
            return -result;
        }
    }

    /**
     * Writes the elevation only when the background is a MaterialShapeDrawable whose current
     * elevation differs. Any other background, including null, is left untouched.
     */
    public static void setShadowElevation(View listEntryBackground, float i)
    {
        Drawable background = listEntryBackground.getBackground();
        if ( background instanceof MaterialShapeDrawable ){
            final MaterialShapeDrawable backgroundDrawable = (MaterialShapeDrawable) background;
            if (backgroundDrawable.getElevation() != i) {
                backgroundDrawable.setElevation(i);
            }
        }
    }

    /**
     * Copies the view's parent elevation into the drawable only while its elevation overlay is
     * enabled and the stored value differs. With the overlay disabled, the drawable keeps whatever
     * value it already had.
     */
    public static void updateElevationOverlay(View materialCardView, MaterialShapeDrawable materialShapeDrawable) {
        if (materialShapeDrawable.isElevationOverlayEnabled()) {
            float currentElevation = ViewUtils.getParentAbsoluteElevation(materialCardView);
            if (materialShapeDrawable.getParentAbsoluteElevation() != currentElevation) {
                materialShapeDrawable.setParentAbsoluteElevation(currentElevation);
            }
        }
    }

    /**
     * Scores runs of equal cells, along rows when isHorizontal is true and down columns otherwise.
     * Each run of five or more cells adds 3, plus one for every cell past five. Example: a line of
     * seven zeros followed by two ones scores 3 + 2 = 5, and the run of two adds nothing.
     */
    public static int countRuns(ByteMatrix bits, boolean isHorizontal) {
        int width;
        int height;
        if (isHorizontal) {
            // Here width counts the lines scanned and height the cells per line, which matches the
            // [row][col] indexing of the array.
            width = bits.getHeight();
            height = bits.getWidth();
        } else {
            width = bits.getWidth();
            height = bits.getHeight();
        }
        byte[][] data = bits.getArray();
        int points = 0;
        for (int row = 0; row < width; row++) {
            int jmpCount = 0;
            // Starting prevItem at -1 makes the first cell of each line open a run of length one.
            int prevItem = -1;
            int col;
            for (col = 0; col < height; col++) {
                int currentItem;
                if (isHorizontal) currentItem = data[row][col];
                else currentItem = data[col][row];
                if (currentItem == prevItem) jmpCount++;
                else {
                    if (jmpCount >= 5) points = points + 3 + (jmpCount - 5);
                    jmpCount = 1;
                    prevItem = currentItem;
                }
            }
            // Scores the run that reaches the end of the line, since the inner loop only closes a
            // run when the value changes.
            if (jmpCount >= 5) points = points + 3 + (jmpCount - 5);
        }
        return points;
    }

    /**
     * Maps 1 to a cut corner and every other value, including 0 and negatives, to a rounded
     * corner. Each call returns a new instance.
     */
    public static CornerTreatment createDelegate(int i)
    {
        switch (i) {

            case 0: return new RoundedCornerTreatment();
            case 1: return new CutCornerTreatment();
            default: return new RoundedCornerTreatment();
        }
    }

    /**
     * Passes convoId on when its domain equals localOwner, which with Objects.equals includes two
     * nulls, and serviceId otherwise. Passing mField 1 makes the callee use the shared OSAdapter
     * instance, so the null adapter argument is never used.
     */
    public static final String resolveName(FederationID localOwner, ConversationId serviceId, ConversationId convoId, String defaultName)
    {
        Intrinsics.checkNotNullParameter(serviceId, "postID");
        Intrinsics.checkNotNullParameter(convoId, "communityID");
        if( !Objects.equals(convoId.domain, localOwner) )
            return resolveName( localOwner, null, serviceId, defaultName, 1 );
        else return resolveName( localOwner, null, convoId, defaultName, 1 );
    }

    /**
     * Returns whether navigation happened: true after navigate, the popBackStack result for back
     * and pop instructions, and false for any other ContactFilterResult subtype. Debug strings are
     * only built when the logger level is above zero.
     */
    public static final boolean executeNavInstruction(NavController navController, ContactFilterResult navInstructions)
    {
        Intrinsics.checkNotNullParameter(navInstructions, "navInstructions");
        boolean flag = false;

        if (navInstructions instanceof NavigateInstruction) {
            if( Logger2.getLevel() > 0 ) Logger2.debug(null, "executeNavInstructions: got navTo instruction : "+ navInstructions.destinationId);

            navController.navigate(navInstructions.destinationId, ((NavigateInstruction) navInstructions).args,
                    ((NavigateInstruction) navInstructions).navOptions, ((NavigateInstruction) navInstructions).navigatorExtras);
            flag = true;

        } else if (navInstructions instanceof NavBackInstruction) {
            if( Logger2.getLevel() > 0 ) Logger2.debug( null, "executeNavInstructions: got navBack instruction" );

            flag = navController.popBackStack();

            if( Logger2.getLevel() > 0 ) Logger2.debug( null, StringConcat.concatWithBool("executeNavInstructions: back | popped = ", flag) );

        } else if ( navInstructions instanceof NavPopInstruction) {
            if( Logger2.getLevel() > 0 ) Logger2.debug(null,"executeNavInstructions: got navPop instruction : "+ navInstructions.destinationId);

            // With inclusive set, the destination entry itself is popped as well. popBackStack
            // returns false and leaves the stack unchanged when the destination is not on it.
            flag = navController.popBackStack( navInstructions.destinationId, ((NavPopInstruction) navInstructions).inclusive );

            if( Logger2.getLevel() > 0 ) Logger2.debug( null, StringConcat.concatWithBool("executeNavInstructions: pop | popped = ", flag) );
        }

        return flag;
    }

    public static int resolveThemeColor(View view, int themeAttr)
    {
        // Fails with an exception when the view's theme cannot resolve themeAttr. The view's
        // canonical class name only labels that failure.
        return MaterialAttributes.resolveOrThrow(view.getContext(), themeAttr, view.getClass().getCanonicalName());
    }

    /**
     * Bit 1 of mField replaces miviVia with the shared instance, so miviVia may be null only
     * when that bit is set. The local owner gets the local user's label. Other owners get their
     * earliest endpoint's label, then defaultName, then a number derived from both keys.
     */
    public static String resolveName(FederationID localOwner, OSAdapter miviVia, ConversationId serviceId, String defaultName, int mField)
    {
        if( (mField & 1) != 0 ) miviVia = OSAdapter.getInstance();

        if( Intrinsics.areEqual(miviVia.getLocalOwner(), localOwner) ) {
            return miviVia.getLocalUser().getLabel();
        } else {
            String displayName;

            miviVia.checkLoggedIn();
            final NodeSettings activeEndpoint = EndpointManager.getEarliestMember(localOwner);
            // A missing earliest endpoint and an anonymous one are treated the same way.
            if( activeEndpoint == null || activeEndpoint.type == EntityType.anonymous ) {
                if( defaultName == null || !(defaultName.length() > 0) ) {
                    int uniqueHash;
                    long lhs = serviceId.numericKey();
                    long rhs = localOwner.numericKey();
                    // The two keys are multiplied in long arithmetic, where the product may wrap,
                    // and only the low 32 bits are kept and printed unsigned. Keys 3 and 5 give
                    // "15", while 0x100000000 and 1 give "0".
                    uniqueHash = (int) (lhs * rhs & 0xffffffffL);
                    if( Logger2.getLevel() > 0 ) Logger2.debug(null, "Calculating Unique hash: \nConvoID = " + serviceId + " : Hash: " + lhs + "\nUserID = " + localOwner + " : Hash " + rhs + "\nOver All hash = " + (uniqueHash & 0xffffffffL) );
                    displayName = Integer.toUnsignedString(uniqueHash);
                } else {
                    displayName = defaultName;
                }
            } else {
                displayName = activeEndpoint.getLabel();
            }

            return displayName;
        }
    }

    /**
     * Formats a millisecond timestamp, and the tests run in order so the first match wins. 0 gives
     * the unknown string, the current day gives today_at with the time, and the previous day gives
     * yesterday_at. A timestamp that AndroidUtils.isWithinLastWeek accepts gives a capitalized
     * weekday abbreviation with the time, and anything else gives month/day/two-digit year with
     * the time, each joined by " · ".
     */
    public static final String formatRelativeTime(long timestamp, Context context)
    {
        String str;
        if (timestamp == 0L) {
            str = context.getString(R.string.unknown);
            Intrinsics.checkNotNullExpressionValue(str, "{\n            context.ge\u2026string.unknown)\n        }");
        } else if ( DateUtilsKt.INSTANCE.isSameDay(new Date(timestamp), Calendar.getInstance().getTime() )) {
            str = context.getString(R.string.today_at, AndroidUtils.formatDate(timestamp, "h:mm aa"));
            Intrinsics.checkNotNullExpressionValue(str, "{\n            context.ge\u2026ate(\"h:mm aa\"))\n        }");
        } else if (Intrinsics.areEqual(LocalDate.now().minusDays(1L), AndroidUtils.toLocalDate(timestamp))){
            str = context.getString(R.string.yesterday_at, AndroidUtils.formatDate(timestamp, "h:mm aa"));
            Intrinsics.checkNotNullExpressionValue(str, "{\n            context.ge\u2026ate(\"h:mm aa\"))\n        }");
        } else if ( AndroidUtils.isWithinLastWeek(timestamp)) {
            str = StringUtils.capitalize(AndroidUtils.formatDate(timestamp, "EEE")) + " · " + AndroidUtils.formatDate(timestamp, "h:mm aa");
        } else {
            str = AndroidUtils.formatDate(timestamp, "M/d/yy") + " · " + AndroidUtils.formatDate(timestamp, "h:mm aa");
        }
        return str;
    }

    /**
     * Decides lightness from the Y component alone, after each sRGB channel is linearized, and
     * ignores alpha. A value of 0 returns false without any computing. Pure green gives Y 71.52
     * and counts as light, pure red gives 21.26 and does not, and white gives 100.
     */
    public static boolean isLightColor(int value){
        if (value != 0) {
            // Converts sRGB to XYZ in the shared buffer and checks the luminance
            ThreadLocal tempArray = TEMP_ARRAY;
            double[] outXyz = (double[]) tempArray.get();
            if (outXyz == null) {
                outXyz = new double[3];
                tempArray.set(outXyz);
            }
            int red = Color.red(value);
            int green = Color.green(value);
            int blue = Color.blue(value);
            if (outXyz.length != 3) {
                throw new IllegalArgumentException("outXyz must have a length of 3.");
            }
            double sr = red / 255.0;
            // Channel values below 0.04045 use the linear segment of the sRGB transfer curve, and
            // larger ones use the 2.4 power segment.
            sr = sr < 0.04045 ? sr / 12.92 : Math.pow((sr + 0.055) / 1.055, 2.4);
            double sg = green / 255.0;
            sg = sg < 0.04045 ? sg / 12.92 : Math.pow((sg + 0.055) / 1.055, 2.4);
            double sb = blue / 255.0;
            sb = sb < 0.04045 ? sb / 12.92 : Math.pow((sb + 0.055) / 1.055, 2.4);
            outXyz[0] = (0.1805 * sb + (0.3576 * sg + 0.4124 * sr)) * 100.0;
            outXyz[1] = (0.0722 * sb + (0.7152 * sg + 0.2126 * sr)) * 100.0;
            outXyz[2] = (sb * 0.9505 + (sg * 0.1192 + sr * 0.0193)) * 100.0;
            // Y is on a 0–100 scale, so the division compares luminance against its midpoint, 0.5.
            return outXyz[1] / 100.0 > 0.5;
        }
        return false;
    }

    /**
     * Scales i2's alpha by alphaScale, rounds it, and composites i2 over i1. Example: an opaque i2
     * at 0.5 gets alpha Math.round(127.5) = 128. The scaled alpha must stay within 0–255, because
     * ColorUtils.setAlphaComponent rejects values outside that range.
     */
    public static int blendColor(int i1, int i2, float alphaScale) {
        return ColorUtils.compositeColors( ColorUtils.setAlphaComponent(i2, Math.round((float)Color.alpha(i2) * alphaScale)), i1);
    }

    /**
     * Decimal shorthand for parseIntRadix.
     */
    public static int parseInt(byte[] value, int beginIndex, int endIndex) {
        return parseIntRadix( value, beginIndex, endIndex, 10);
    }

    /**
     * Uses the same negative accumulation as parseLong but in int range and any radix from
     * Character.MIN_RADIX to MAX_RADIX, with letter digits in either case. In radix 16, "7fffffff"
     * gives Integer.MAX_VALUE, "80000000" throws, and "-80000000" gives Integer.MIN_VALUE.
     */
    public static int parseIntRadix(byte[] value, int beginIndex, int endIndex, int radix) {
        if (value == null)
            throw new NumberFormatException("null");

        if (endIndex <= beginIndex)
            throw new NumberFormatException("illegal number");

        boolean negative = false;
        int i = beginIndex;
        // This is -Integer.MAX_VALUE, the lowest partial result a positive number may reach before
        // it is negated.
        int limit = -2147483647;
        int c;
        if (value[i] == '-') {
            negative = true;
            limit = Integer.MIN_VALUE;
            i++;
        }

        if (i >= endIndex)
            throw new NumberFormatException("illegal number");

        int multMin = limit / radix;
        // Only a bad first digit reports the whole input
        c = Character.digit((char) value[i++], radix);
        if (c < 0)
            throw new NumberFormatException("illegal number: " + bytesRangeToString(value, beginIndex, endIndex));
        int result = -c;
        while (i < endIndex) {
            // Accumulating negatively avoids surprises near MAX_VALUE
            c = Character.digit((char) value[i++],radix);
            if (c < 0)
                throw new NumberFormatException("illegal number");
            if (result < multMin)
                throw new NumberFormatException("illegal number");
            result *= radix;
            if (result < limit + c)
                throw new NumberFormatException("illegal number");
            result -= c;
        }

        if (negative) {
            if (i > beginIndex + 1)
                return result;
            else    /* Only got "-" */
                throw new NumberFormatException("illegal number");
        } else {
            return -result;
        }
    }

    /**
     * When isToggled is true the button shows initialIcon; when it is false it shows toggledIcon.
     */
    public static final void setFabIcon(FloatingActionButton floatingActionButton,
        boolean isToggled,
        Drawable initialIcon,
        Drawable toggledIcon) {

        Intrinsics.checkNotNullParameter(floatingActionButton, "floatingActionButton");
        Intrinsics.checkNotNullParameter(initialIcon, "enabledRes");
        Intrinsics.checkNotNullParameter(toggledIcon, "disabledRes");

        Drawable res = isToggled ? initialIcon : toggledIcon;
        floatingActionButton.setImageDrawable(res);
    }

    /**
     * Rethrows the exception held by a Result.Failure unchanged and unwrapped, even when it is
     * checked. Any other value, including null, returns normally.
     */
    public static final void throwIfFailure(Object obj)
    {
        // rethrowUnchecked never returns, so the throw here only lets the compiler treat the
        // branch as ended.
        if (obj instanceof Result.Failure)
            throw rethrowUnchecked(((Result.Failure) obj).exception);
    }

    /**
     * Lowercases with the device's default locale, so the output depends on that locale. Under
     * Turkish, for example, 'I' becomes a dotless 'ı'.
     */
    public static final String toLowerLocale(String str)
    {
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
        String lower = str.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lower, "this as java.lang.String).toLowerCase(locale)");
        return lower;
    }

    public static String bytesToString(byte[] value) {
        // A null array fails on value.length.
        return bytesRangeToString( value, 0, value.length );
    }

    /**
     * Maps each byte to the char with the same unsigned value, 0–255. The third argument works as
     * an exclusive end index rather than a count, because size is length minus offset. For
     * example, (v, 2, 5) yields three chars, v[2] to v[4].
     */
    public static String bytesRangeToString(byte[] value, int offset, int length) {
        int size = length - offset;
        char[] chars = new char[size];
        for ( int i = 0; i < size; i++ )
            chars[i] = (char) (value[offset++] & 0xff);
        return new String( chars );
    }

    /**
     * Computes the binomial coefficient, dividing while multiplying to keep the product small.
     */
    public static int binomial(int n, int k) {
        int minDenom;
        int maxDenom;
        // Picks the larger of k and n-k as the bound on the numerator loop, so it runs only min(k,
        // n-k) steps.
        if (n - k > k) {
            minDenom = k;
            maxDenom = n - k;
        } else {
            minDenom = n - k;
            maxDenom = k;
        }
        int numerator = 1, denominator = 1;

        // Compute the numerator, dividing out the denominator as we go.
        for (int i = n; i > maxDenom; i--) {
            // After t steps numerator holds C(n, t), because C(n, t-1)·(n-t+1) is always divisible
            // by t. The intermediate value C(n, t)·t must still fit in an int. Example n=5, k=2:
            // 5/1 = 5, then 20/2 = 10.
            numerator *= i;
            if (denominator <= minDenom)
                numerator /= denominator++;
        }

        // Divide out whatever is left of the denominator.
        for (; denominator <= minDenom; denominator++) {
            numerator /= denominator;
        }

        return numerator;
    }

    public static int scaleAlpha(int value, int alpha){
        // Multiplies the existing alpha by alpha/255 and truncates. An alpha of 200 scaled by 128
        // becomes 200·128/255 = 100.
        return ColorUtils.setAlphaComponent( value, Color.alpha(value) * alpha / 255 );
    }

    public static EdgeTreatment createDefaultShape()
    {
        return new EdgeTreatment();
    }

    /**
     * Returns the failure typed as Object, the way Kotlin Result values appear to Java.
     * throwIfFailure unwraps it again.
     */
    public static final Object failure(Throwable exception)
    {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    public static float distance(float fromX, float fromY, float toX, float toY)
    {
        // Euclidean distance; for example, (0,0) to (3,4) gives 5.
        return (float) Math.hypot(toX - fromX, toY - fromY);
    }

    /**
     * Keeps the first maxLength chars and appends "...", so the result can be up to maxLength + 3
     * chars long. For example, ("abcdef", 3) gives "abc...". A negative maxLength makes substring
     * throw.
     */
    public static final String truncate(String str, int maxLength)
    {
        Intrinsics.checkNotNullParameter(str, "<this>");
        String result = str;
        if( str.length() > maxLength ) {
            String s2 = str.substring(0, maxLength);
            Intrinsics.checkNotNullExpressionValue(s2, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            result = s2 + "...";
        }
        return result;
    }

    /**
     * Returns the remaining bytes from the current position and does not close the stream. A
     * ByteArrayInputStream reports all of its remaining bytes through available(), so one read is
     * enough. Other streams are drained in 1 KB chunks until read returns -1.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        if (!(inputStream instanceof ByteArrayInputStream)) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
                outStream.write(buffer, 0, bytesRead);
            }
            return outStream.toByteArray();
        } else {
            int avail = inputStream.available();
            byte[] buffer = new byte[avail];
            //noinspection ResultOfMethodCallIgnored
            inputStream.read(buffer,0, buffer.length);
            return buffer;
        }
    }

    /**
     * Keeps only the low 8 bits of each char, so it inverts bytesRangeToString for chars up to
     * 0xFF. A char of 0x141 becomes the byte 0x41.
     */
    public static byte[] stringToBytes(String str) {
        char[] chars = str.toCharArray();
        byte[] bytes = new byte[chars.length];
        for( int i = 0; i < bytes.length; ++i )
            bytes[i] = (byte) chars[i];
        return bytes;
    }

    /**
     * Returns the raw TypedValue data without interpreting it, or fallbackValue when the attribute
     * does not resolve in the context's theme.
     */
    public static int resolveThemeInt(Context context, int attr, int fallbackValue) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        return value != null ? value.data : fallbackValue;
    }

    // Combinatorial value of a sequence of element widths
    public static int countWays(int[] listsize, int maxCols, boolean isHorizontal) {
        int count = 0;
        for (int l : listsize) {
            count += l;
        }
        int result = 0;
        int colPosition = 0;
        for (int i = 0; i < listsize.length - 1; i++) {
            // Bit i stays set while element i is at width 1, and the inner loop clears it after
            // its first pass. An element of width 1 never enters the loop, so its bit stays set
            // for the elements after it.
            colPosition |= 1 << i;
            int j;
            for (j = 1; j < listsize[i]; j++, colPosition &= ~(1 << i)) {
                int remainingItemsCount = count - j;
                int remainingColumnsCount = listsize.length - i;
                int countBeforeAdjustment = binomial(remainingItemsCount - 1,
                        remainingColumnsCount - 2);
                // With isHorizontal set, once neither this element nor any earlier one sits at
                // width 1, this removes the splits in which every remaining part is at least 2.
                // That count is C(m-p-1, p-1), and such splits exist only when m ≥ 2p.
                if (isHorizontal && colPosition == 0 &&
                        remainingItemsCount - (remainingColumnsCount - 1) >= (remainingColumnsCount - 1)) {
                    countBeforeAdjustment -= binomial(remainingItemsCount - remainingColumnsCount,
                            remainingColumnsCount - 2);
                }
                // With more than one part left, this subtracts the splits whose first remaining
                // part n exceeds maxCols, multiplied by the number of remaining positions. With
                // one part left, that part is the whole remainder, so a single sequence is lost
                // when it exceeds maxCols.
                if( remainingColumnsCount - 1 > 1 ) {
                    int lostAmount = 0;
                    for (int n = remainingItemsCount - (remainingColumnsCount - 2); n > maxCols; n--) {
                        lostAmount += binomial(remainingItemsCount - n - 1,
                                remainingColumnsCount - 3);
                    }
                    countBeforeAdjustment -= lostAmount * (listsize.length - 1 - i);
                } else if (remainingItemsCount > maxCols) {
                    countBeforeAdjustment -= 1;
                }
                result += countBeforeAdjustment;
            }
            // j ends at listsize[i], or at 1 when that is below 1, leaving count as the total of
            // the remaining elements.
            count -= j;
        }
        return result;
    }

    /**
     * Tests scrolling in the positive horizontal direction only. A list that cannot scroll at all
     * counts as being at both its end and its start.
     */
    public static final boolean isAtEnd(RecyclerView recyclerView)
    {
        return !recyclerView.canScrollHorizontally(1);
    }

    public static final boolean isAtStart(RecyclerView recyclerView)
    {
        return !recyclerView.canScrollHorizontally(-1);
    }

    /**
     * Looks for a byte equal to 1 in [minTilt, maxTilt), clamped to the array. Other nonzero
     * values do not count, and an empty or inverted range returns true.
     */
    public static boolean isRangeEmpty(byte[] readings, int minTilt, int maxTilt) {
        int start = Math.max(minTilt, 0);
        int end = Math.min(maxTilt, readings.length);
        for (int i = start; i < end; i++) {
            if (readings[i] == 1) return false;
        }
        return true;
    }

    /**
     * Runs the same scan down one column over rows [minTilt, maxTilt), clamped to the row count.
     * The column index itself is not bounds-checked.
     */
    public static boolean isColumnRangeEmpty(byte[][] matrix, int column, int minTilt, int maxTilt) {
        int start = Math.max(minTilt, 0);
        int end = Math.min(maxTilt, matrix.length);
        for (int i = start; i < end; i++) {
            if (matrix[i][column] == 1) return false;
        }
        return true;
    }

    /**
     * Inclusive at both ends; when i2 is greater than i3, no value is in range.
     */
    public static final boolean isInRange(int i, int i2, int i3)
    {
        return i >= i2 && i <= i3;
    }

    /**
     * Not clamped: an amount of 0 gives start, 1 gives stop, and 0.25 between 10 and 20 gives
     * 12.5. Amounts outside 0–1 extrapolate beyond the two ends.
     */
    public static float lerp(float start, float stop, float amount) {
        return amount * stop + (1.0F - amount) * start;
    }

    /**
     * Gives one connection cell per entry, in list order.
     */
    public static final List<SocietyConversation> toContactItems(List<NodeSettings> list)
    {
        List<SocietyConversation> arrayList = new ArrayList<>(CollectionUtils.sizeOrDefault(list, 10));
        for (NodeSettings cInfoItem : list) arrayList.add(new SocietyConversation(cInfoItem));
        return arrayList;
    }

    // Throws a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
