/*
 * Static helpers that canonicalize host names and IPv6 literals, replace fragments and wire dialog
 * listeners, scale bitmaps and build thumbnail bytes, wrap the kotlinx coroutine builders, and
 * provide small list, file, type-mapping and unit-conversion utilities. The class declares no
 * fields, so the methods can be called in any order. toCanonicalHost passes any input containing a
 * colon to parseIpv6, then prints the resulting 16 bytes back in short form. The coroutine
 * wrappers take an int start code, which coroutineStart turns into a CoroutineStart. The $default
 * variants read a mask whose bits select default arguments. addFragmentToBackStack,
 * runBlocking$default and parseIpv6 pass any Throwable on unchanged through rethrow.
 */
package app.listener2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import okio.Buffer;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Delay;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.YieldKt;

import kotlin.Unit;



import kotlin.jvm.internal.Intrinsics;


import com.airbnb.lottie.LottieAnimationView;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import ui.dialog.DialogListener;


import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.NodeSettings;


import kotlin.jvm.functions.Function2;

import app.intent.LetterTileRenderer;


import io.society.miviVia.android.sdk.common.DeviceType;
import io.society.miviVia.android.sdk.ui.dialog.InformationDialog;
import io.society.miviVia.android.sdk.utils.ImageFit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.IDN;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.TypeIntrinsics;

import kotlinx.coroutines.CoroutineExceptionHandler;

import logging.Logger;

import app.message2.FileType;
import app.message2.Message;


import kotlin.reflect.KClass;



import text.StringUtils;

import app.util3.BitmapExtensionsKt;
import app.util3.TransferException;

import app.wire.OSAdapter;

public class AppHelpersKt {
    /**
     * Copies the non-null arguments into a new ArrayList in their original order. For example, (a,
     * null, b) gives [a, b], and all-null or zero arguments give an empty list that the caller may
     * still add to.
     */
    public static final <T> List<T> nonNullList(T... element) {
        List<T> destination$iv = new ArrayList<>();
        int index = 0;
        int i = element.length;
        while (index < i) {
            T element$iv = element[index];
            if (element$iv != null) {
                destination$iv.add(element$iv);
            }
            index++;
        }
        return destination$iv;
    }

    /**
     * Blocks the calling thread until function2 finishes and returns its result. Only bit 1 of
     * mask is read. A Throwable from the block, checked or not, leaves through rethrow unchanged.
     */
    public static Object runBlocking$default(CoroutineContext context, Function2 function2, int mask, Object obj) {
        try {
            // Mask bit 1 defaults context to the empty context.
            return BuildersKt.runBlocking((mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, function2);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Replaces whatever sits in containerViewId with fragment, then commits. Mask bit 4 clears
     * backStackTag, and bit 8 forces ignorable to false; ignorable decides whether the transaction
     * joins the back stack. Asking for the back stack with no tag throws TransferException after
     * replace is staged but before commit, so nothing is committed. For example, mask 4 with
     * ignorable true always throws.
     */
    public static void addFragmentToBackStack(FragmentManager $this$addFragmentToBackStack, int containerViewId, Fragment fragment, String backStackTag, boolean ignorable, String reorderingAllowed, int $mask) {
        try {
            if (($mask & 4) != 0) {
                backStackTag = null;
            }
            boolean addToBackStack = ($mask & 8) != 0 ? false : ignorable;
            FragmentTransaction $this$commit$iv = $this$addFragmentToBackStack.beginTransaction();
            // With no backStackTag, the fragment's own tag is passed as the tag.
            $this$commit$iv.replace(containerViewId, fragment, backStackTag == null ? fragment.getTag() : backStackTag);
            if (addToBackStack) {
                if (backStackTag == null) {
                    throw new TransferException("Cannot Add To Back Stack without backStackTag");
                }
                $this$commit$iv.addToBackStack(backStackTag);
            }
            // commit schedules the transaction rather than running it at once, so the fragment is
            // not yet attached when this method returns.
            $this$commit$iv.commit();
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Runs function2 with receiver r on the current thread, with frame as its completion. If the
     * block returns without suspending, its value is handed to frame.resumeWith right here; a
     * thrown exception is first wrapped by createFailure. If it returns COROUTINE_SUSPENDED, frame
     * is not touched here and is left for the suspended block to resume.
     */
    public static final <R, T> void startCoroutine(Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2, R r, Continuation<? super T> frame) {
        Object failure;
        Intrinsics.checkNotNullParameter(frame, "completion");
        try {
            // Checks that function2 really takes two arguments before the raw cast. Because this
            // sits inside the try, a wrong function type reaches frame as a failure instead of
            // escaping.
            TypeIntrinsics.beforeCheckcastToFunctionOfArity(function2, 2);
            failure = ((Function2) function2).invoke(r, frame);
        } catch (Throwable th) {
            failure = ResultKt.createFailure(th);
        }
        if (failure != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            frame.resumeWith(failure);
        }
    }

    /**
     * Returns a lower-case canonical form of a host, or null when it cannot be parsed. Input with
     * a colon is read as an IPv6 literal, with or without surrounding brackets, and printed back
     * without brackets. Any other input goes through IDN.toASCII and a character check.
     */
    public static final String toCanonicalHost(String $this$toCanonicalHost) {
        boolean invalid = false;
        Intrinsics.checkParameterIsNotNull($this$toCanonicalHost, "$this$toCanonicalHost");
        if (StringsKt.contains($this$toCanonicalHost, ":", false)) {
            // Brackets are skipped only when both the first and the last character match. So
            // "[::1" is parsed whole, and the leading bracket is not a hex digit, so parseIpv6
            // returns null.
            InetAddress inetAddressByName = (!StringUtils.startsWith($this$toCanonicalHost, "[", false, 2) || !StringUtils.endsWith($this$toCanonicalHost, "]", false, 2)) ? parseIpv6($this$toCanonicalHost, 0, $this$toCanonicalHost.length()) : parseIpv6($this$toCanonicalHost, 1, $this$toCanonicalHost.length() - 1);
            if (inetAddressByName == null) {
                return null;
            }
            byte[] address = inetAddressByName.getAddress();
            if (address.length == 16) {
                // Find the longest run of zero groups to compress as "::"
                int i = 0;
                int longestRunOffset = -1;
                int longestRunLength = 0;
                // Steps through the address two bytes (one group) at a time. A run counts only if
                // it spans at least two zero groups (4 bytes), and a later run must be strictly
                // longer to win, so the first of equal runs is compressed. For
                // 2001:db8:0:0:0:0:0:1, the run starts at byte 4 and is 10 bytes long.
                while (true) {
                    if (i >= address.length) {
                        break;
                    }
                    int currentRunOffset = i;
                    int j = i;
                    while (j < 16 && address[j] == 0 && address[j + 1] == 0) {
                        j += 2;
                    }
                    int currentRunLength = j - currentRunOffset;
                    if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                        longestRunOffset = currentRunOffset;
                        longestRunLength = currentRunLength;
                    }
                    // j stops on a non-zero group or at 16. Jumping to j + 2 therefore also skips
                    // that non-zero group, which cannot start a run.
                    i = j + 2;
                }
                Buffer result = new Buffer();
                int pos = 0;
                // Writes the groups as hex joined by colons. At the run's offset a single colon is
                // written and the run is skipped; the next group then adds its own leading colon,
                // giving "::". Tracing the example: "2001", ":db8", ":" at byte 4, jump to byte
                // 14, ":1", giving "2001:db8::1". A run that reaches byte 16 needs the extra colon
                // below, as in "1::".
                while (pos < address.length) {
                    if (pos == longestRunOffset) {
                        result.writeByte(58);
                        pos += longestRunLength;
                        if (pos == 16) {
                            result.writeByte(58);
                        }
                    } else {
                        if (pos > 0) {
                            result.writeByte(58);
                        }
                        // Joins the two bytes of a group into one unsigned 16-bit value. The & 255
                        // stops bytes at or above 0x80 from sign-extending into the upper bits.
                        result.writeHexadecimalUnsignedLong((((long) (address[pos] & 255)) << 8) | ((long) (address[pos + 1] & 255)));
                        pos += 2;
                    }
                }
                return result.readUtf8();
            } else if (address.length == 4) {
                return inetAddressByName.getHostAddress();
            } else {
                throw new AssertionError("Invalid IPv6 address: '" + $this$toCanonicalHost + "'");
            }
        } else {
            // IDN.toASCII converts non-ASCII labels to their ASCII form and throws
            // IllegalArgumentException for input it rejects. The catch below turns that exception
            // into null.
            try {
                String asciiHostname = IDN.toASCII($this$toCanonicalHost);
                Intrinsics.checkExpressionValueIsNotNull(asciiHostname, "IDN.toASCII(host)");
                String prohibitedCharacters = " #%/:?@[\\]";
                Locale locale = Locale.US;
                Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.US");
                String lowercase = asciiHostname.toLowerCase(locale);
                Intrinsics.checkExpressionValueIsNotNull(lowercase, "(this as java.lang.String).toLowerCase(locale)");
                if (lowercase.length() == 0) {
                    return null;
                }
                int length = lowercase.length();
                // Any control character, any character from 0x7f upward, or any of space # % / : ?
                // @ [ \ ] makes the whole host invalid. For example, "a b.com" returns null.
                for (int index = 0; index < length; index++) {
                    char c = lowercase.charAt(index);
                    if (c <= '\u001f' || c >= '\u007f' || StringsKt.indexOf(prohibitedCharacters, c, 0, false) != -1) {
                        invalid = true;
                        break;
                    }
                }
                if (invalid) {
                    return null;
                }
                return lowercase;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    public static final <T> Object withContext(CoroutineContext context, Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> function2, Continuation<? super T> frame) {
        // Runs function2 in the caller's context merged with context and returns its result.
        return BuildersKt.withContext(context, function2, frame);
    }

    public static final <T, R> Object runUndispatched(Continuation<? super T> coroutine, R receiver, Function2<? super R, ? super Continuation<? super T>, ? extends Object> function2) {
        // Runs function2 on the current thread with coroutine as its completion; a thrown
        // exception goes to the caller.
        return function2.invoke(receiver, coroutine);
    }

    public static final Object yieldNow(Continuation<? super Unit> $completion) {
        // Suspends once to let other work run; throws first if the context is no longer active.
        return YieldKt.yield($completion);
    }

    /**
     * Starts block with async in scope and returns its Deferred. Mask bit 1 replaces context with
     * the empty context. Bit 2 replaces start with 1, which coroutineStart treats as DEFAULT.
     */
    public static Deferred asyncCoroutine$default(CoroutineScope scope, CoroutineContext context, int start, Function2 block, int mask, Object obj) {
        if ((mask & 1) != 0) {
            context = EmptyCoroutineContext.INSTANCE;
        }
        if ((mask & 2) != 0) {
            start = 1;
        }
        return BuildersKt.async(scope, context, coroutineStart(start), block);
    }

    /**
     * The start codes: 2 lazy, 3 atomic, 4 undispatched, any other the default.
     */
    public static CoroutineStart coroutineStart(int start) {
        switch (start) {
            case 2:
                return CoroutineStart.LAZY;
            case 3:
                return CoroutineStart.ATOMIC;
            case 4:
                return CoroutineStart.UNDISPATCHED;
            default:
                return CoroutineStart.DEFAULT;
        }
    }

    /**
     * Launches block in scope. Mask bit 1 defaults context to the empty context, and bit 2
     * defaults start.
     */
    public static Job asyncCoroutineWithDefaults(CoroutineScope scope, CoroutineContext context, int start, Function2 block, int mask, Object obj) {
        return launchCoroutine$default(scope, context, start, block, mask, obj);
    }

    /**
     * Delegates exactly like asyncCoroutineWithDefaults: the mask defaults are applied once, in
     * launchCoroutine$default, and a Job comes back rather than a Deferred.
     */
    public static Job asyncCoroutineWithDefaults$default(CoroutineScope scope, CoroutineContext context, int start, Function2 block, int mask, Object obj) {
        return launchCoroutine$default(scope, context, start, block, mask, obj);
    }

    /**
     * Another entry point to launchCoroutine$default, with identical arguments and the same Job
     * result.
     */
    public static Job launch(CoroutineScope scope, CoroutineContext context, int start, Function2 block, int mask, Object obj) {
        return launchCoroutine$default(scope, context, start, block, mask, obj);
    }

    /**
     * Points every dialog found under one of tags at the same listener. Tags with no fragment are
     * skipped. A fragment that is not an InformationDialog makes the cast throw
     * ClassCastException, and any later tags are then not visited.
     */
    public static final void setDialogListeners(FragmentManager $this$setDialogListeners, List<String> tags, DialogListener listener) {
        Iterator<String> it = tags.iterator();
        while (it.hasNext()) {
            Object it2 = $this$setDialogListeners.findFragmentByTag(it.next());
            if (it2 != null) {
                ((InformationDialog) it2).dismissListener = listener;
            }
        }
    }

    /**
     * Draws part of bitmap into a new ARGB_8888 bitmap and recycles the input, so the caller must
     * not use bitmap afterwards. CROP cuts a centered source window with the target's aspect ratio
     * and fills the whole target. FIT keeps the whole source and shrinks one side of the output.
     * Any other fitType stretches the whole source over targetWidth by targetHeight.
     */
    public static final Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight, ImageFit fitType) {
        Rect dstRect;
        Rect srcRect;
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();
        if (fitType == ImageFit.CROP) {
            float width = srcWidth;
            float height = srcHeight;
            float targetRatio = (float) targetWidth / targetHeight;
            // A source wider than the target keeps its full height and loses equal margins on the
            // left and right. For 400x200 into 100x100 the target ratio is 1, so the window is 200
            // wide starting at x 100: Rect(100, 0, 300, 200). A taller source is cut at top and
            // bottom instead.
            if (width / height > targetRatio) {
                int sourceWidth = (int) (height * targetRatio);
                int startX = (srcWidth - sourceWidth) / 2;
                srcRect = new Rect(startX, 0, sourceWidth + startX, srcHeight);
            } else {
                int sourceHeight = (int) (width / targetRatio);
                int startY = (srcHeight - sourceHeight) / 2;
                srcRect = new Rect(0, startY, srcWidth, sourceHeight + startY);
            }
        } else {
            srcRect = new Rect(0, 0, srcWidth, srcHeight);
        }
        int srcWidth2 = bitmap.getWidth();
        int srcHeight2 = bitmap.getHeight();
        if (fitType == ImageFit.FIT) {
            // The output matches the target on the limiting side and scales the other side by the
            // source ratio. For example, 400x200 into 100x100 gives a 100x50 bitmap, so FIT output
            // can be smaller than the target and is not padded.
            if (((float) srcWidth2) / ((float) srcHeight2) > ((float) targetWidth) / ((float) targetHeight)) {
                dstRect = new Rect(0, 0, targetWidth, (int) (((float) targetWidth) / (((float) srcWidth2) / ((float) srcHeight2))));
            } else {
                dstRect = new Rect(0, 0, (int) (((float) targetHeight) * (((float) srcWidth2) / ((float) srcHeight2))), targetHeight);
            }
        } else {
            dstRect = new Rect(0, 0, targetWidth, targetHeight);
        }
        // If a computed side truncates to 0, createBitmap throws IllegalArgumentException, and the
        // input bitmap is not recycled.
        Bitmap scaledBitmap2 = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        // Paint flag 2 is Paint.FILTER_BITMAP_FLAG, which filters the bitmap while it is scaled
        // instead of picking nearest pixels.
        new Canvas(scaledBitmap2).drawBitmap(bitmap, srcRect, dstRect, new Paint(2));
        bitmap.recycle();
        Intrinsics.checkNotNullExpressionValue(scaledBitmap2, "scaledBitmap");
        return scaledBitmap2;
    }

    /**
     * Throws thrown as it is; the unchecked generic cast lets a checked exception leave a method
     * that does not declare it. The method never returns. Callers write "throw rethrow(...)" so
     * that their own method needs no return statement after the call.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Parses the IPv6 text from pos (inclusive) to limit (exclusive) into an InetAddress, or
     * returns null for malformed text. b is the next byte to fill in the 16-byte array,
     * compressStart is the byte index recorded at "::", and groupOffset is where the current
     * group's text starts. Groups fill the array left to right. If "::" was seen, the bytes
     * written after it are moved to the end at the finish.
     */
    public static final InetAddress parseIpv6(String input, int pos, int limit) {
        try {
            byte[] address = new byte[16];
            int compressStart = -1;
            int groupOffset = -1;
            int b = 0;
            while (pos < limit) {
                // All 16 bytes are filled but text remains, as with a ninth group, so the address
                // is too long.
                if (b == 16) {
                    return null;
                }
                int afterColons = pos + 2;
                // Handles a "::" marker; a second marker in the same address is rejected. b moves
                // past one group left at zero, so "::" always stands for at least one zero group.
                // When the marker ends the text, no more groups follow.
                if (afterColons <= limit && StringUtils.startsWithAt(input, "::", pos, false, 4)) {
                    if (compressStart != -1) {
                        return null;
                    }
                    b += 2;
                    if (afterColons == limit) {
                        compressStart = b;
                        break;
                    }
                    compressStart = b;
                    groupOffset = afterColons;
                } else {
                    // After the first group, each group must be preceded by a single colon. A dot
                    // instead means the group just read began a dotted IPv4 tail; any other
                    // character is rejected.
                    if (b != 0) {
                        if (!StringUtils.startsWithAt(input, ":", pos, false, 4)) {
                            if (StringUtils.startsWithAt(input, ".", pos, false, 4)) {
                                // The last group starts an embedded IPv4 address
                                int dotBc = b - 2;
                                // dotBc points back at the two bytes the last group wrote, because
                                // digits such as "192" were first read as hex. The tail is
                                // reparsed from groupOffset, which still marks the start of that
                                // group, and its four bytes overwrite from dotBc onward.
                                int ipv4Collector = dotBc;
                                boolean ipv4Valid;
                                while (true) {
                                    segment: {
                                        if (groupOffset < limit) {
                                            if (ipv4Collector == 16) {
                                                ipv4Valid = false;
                                                break;
                                            }
                                            if (ipv4Collector != dotBc) {
                                                if (input.charAt(groupOffset) != '.') {
                                                    ipv4Valid = false;
                                                    break;
                                                }
                                                groupOffset++;
                                            }
                                            int segmentValue = 0;
                                            int ipv4End;
                                            for (ipv4End = groupOffset; ipv4End < limit; ipv4End++) {
                                                char c = input.charAt(ipv4End);
                                                if (c < '0' || c > '9') {
                                                    break;
                                                }
                                                // A zero followed by more digits, as in "01", is
                                                // rejected, and so is any segment above 255.
                                                if (segmentValue == 0 && groupOffset != ipv4End) {
                                                    break segment;
                                                }
                                                segmentValue = segmentValue * 10 + c - 48;
                                                if (segmentValue > 255) {
                                                    break segment;
                                                }
                                            }
                                            // A segment with no digits, as in "1..2" or a trailing
                                            // dot, makes the tail invalid.
                                            if (ipv4End - groupOffset != 0) {
                                                address[ipv4Collector] = (byte) segmentValue;
                                                ipv4Collector++;
                                                groupOffset = ipv4End;
                                                continue;
                                            }
                                        } else if (ipv4Collector == dotBc + 4) {
                                            ipv4Valid = true;
                                            break;
                                        }
                                    }
                                    ipv4Valid = false;
                                    break;
                                }
                                if (!ipv4Valid) {
                                    return null;
                                }
                                // Four bytes were written starting at b - 2, so the fill position
                                // ends two past the old b. The IPv4 tail must end the address, so
                                // the loop stops here.
                                b += 2;
                                break;
                            }
                            return null;
                        }
                        pos++;
                    }
                    groupOffset = pos;
                }
                pos = groupOffset;
                int value = 0;
                // Reads hex digits until the first non-hex character. A group with no digits, or
                // with five or more, fails the count check below.
                for (; pos < limit; pos++) {
                    int digit = Character.digit(input.charAt(pos), 16);
                    if (digit == -1) {
                        break;
                    }
                    value = (value << 4) + digit;
                }
                int hexDigitCount = pos - groupOffset;
                if (hexDigitCount == 0 || hexDigitCount > 4) {
                    return null;
                }
                int b2 = b + 1;
                address[b] = (byte) ((value >>> 8) & 255);
                b = b2 + 1;
                address[b2] = (byte) (value & 255);
            }
            // With fewer than 16 bytes filled, a "::" must have been seen. The bytes written after
            // it move to the end, and the gap is zeroed. For "1::2", b is 6 and compressStart is
            // 4, so bytes 4-5 move to 14-15 and bytes 4 to 13 are cleared, giving 1:0:0:0:0:0:0:2.
            if (b != 16) {
                if (compressStart == -1) {
                    return null;
                }
                int b3 = b - compressStart;
                System.arraycopy(address, compressStart, address, 16 - b3, b3);
                Arrays.fill(address, compressStart, 16 - b + compressStart, (byte) 0);
            }
            // getByAddress with a 16-byte array builds the address without any name lookup.
            return InetAddress.getByAddress(address);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Suspends the caller for timeMillis without blocking its thread; a zero or negative time
     * returns at once.
     */
    public static final Object delay(long timeMillis, Continuation<? super Unit> frame) {
        return DelayKt.delay(timeMillis, frame);
    }

    public static final Delay getDelay(CoroutineContext context) {
        // The context's interceptor serves as the timer when it implements Delay; otherwise the
        // default one.
        return DelayKt.getDelay(context);
    }

    /**
     * Returns the node's stored image bytes. It falls back to a 100x100 letter tile of the label
     * ("?" when there is none) in four cases: there is no image, the body is null, the body is
     * empty, or any Exception is thrown along the way. getBodyBytes is called again for each
     * check, so the result is whatever its last call returns.
     */
    public static final byte[] getThumbnailBytes(NodeSettings $this$thumbnailBytes, Context context) {
        String fallbackLabel = "?";
        Intrinsics.checkNotNullParameter($this$thumbnailBytes, "<this>");
        byte[] result;
        try {
            Message image = $this$thumbnailBytes.secondaryLocation;
            if (image == null) {
                LetterTileRenderer renderer = LetterTileRenderer.instance;
                String label = $this$thumbnailBytes.getLabel();
                return BitmapExtensionsKt.toBytesWithDefault(renderer.createLetterTile(context, 100, 100, label == null ? "?" : label), 0, 1);
            }
            if (image.getBodyBytes() == null) {
                LetterTileRenderer renderer = LetterTileRenderer.instance;
                String label = $this$thumbnailBytes.getLabel();
                return BitmapExtensionsKt.toBytesWithDefault(renderer.createLetterTile(context, 100, 100, label == null ? "?" : label), 0, 1);
            }
            byte[] bodyBytes = $this$thumbnailBytes.secondaryLocation.getBodyBytes();
            Intrinsics.checkNotNullExpressionValue(bodyBytes, "image.jpeg");
            if (bodyBytes.length == 0) {
                LetterTileRenderer renderer = LetterTileRenderer.instance;
                String label = $this$thumbnailBytes.getLabel();
                return BitmapExtensionsKt.toBytesWithDefault(renderer.createLetterTile(context, 100, 100, label == null ? "?" : label), 0, 1);
            }
            result = $this$thumbnailBytes.secondaryLocation.getBodyBytes();
            Intrinsics.checkNotNullExpressionValue(result, "{\n        if(image == nu\u2026\n        image.jpeg\n    }");
        } catch (Exception e) {
            LetterTileRenderer renderer = LetterTileRenderer.instance;
            String label = $this$thumbnailBytes.getLabel();
            result = BitmapExtensionsKt.toBytesWithDefault(renderer.createLetterTile(context, 100, 100, label != null ? label : fallbackLabel), 0, 1);
        }
        return result;
    }

    /**
     * Calls checkLoggedIn, then returns the endpoint in this federation with the greatest
     * updatedAt, or null when there are none. Only a strictly larger value replaces the current
     * best, so the first of equal values wins. For example, updatedAt values 5, 9, 9 pick the
     * second endpoint.
     */
    public static final NodeSettings findLargestFile(FederationID $this$findLargestFile, OSAdapter miviVia) {
        Object element$iv$iv;
        Intrinsics.checkNotNullParameter($this$findLargestFile, "<this>");
        Intrinsics.checkNotNullParameter(miviVia, "miviVia");
        miviVia.checkLoggedIn();
        Iterable $this$maxByOrNull$iv = EndpointManager.getEndpointsInFederation($this$findLargestFile);
        Iterator iterator$iv$iv = $this$maxByOrNull$iv.iterator();
        if (!iterator$iv$iv.hasNext()) {
            element$iv$iv = null;
        } else {
            Object maxElem$iv$iv = iterator$iv$iv.next();
            if (!iterator$iv$iv.hasNext()) {
                element$iv$iv = maxElem$iv$iv;
            } else {
                NodeSettings maxElem$iv$iv2 = (NodeSettings) maxElem$iv$iv;
                long maxValue$iv$iv = maxElem$iv$iv2.updatedAt;
                do {
                    Object e$iv$iv = iterator$iv$iv.next();
                    NodeSettings let$iv = (NodeSettings) e$iv$iv;
                    long v$iv$iv = let$iv.updatedAt;
                    if (maxValue$iv$iv < v$iv$iv) {
                        maxElem$iv$iv = e$iv$iv;
                        maxValue$iv$iv = v$iv$iv;
                    }
                } while (iterator$iv$iv.hasNext());
                element$iv$iv = maxElem$iv$iv;
            }
        }
        return (NodeSettings) element$iv$iv;
    }

    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        // A handler in the context takes the exception; without one it goes to the default
        // handling.
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }

    /**
     * Maps the int start code through coroutineStart, launches block in scope and returns its Job.
     */
    public static final Job launchCoroutine(CoroutineScope scope, CoroutineContext context, int start, Function2 block) {
        return BuildersKt.launch(scope, context, coroutineStart(start), block);
    }

    /**
     * Mask bit 1 swaps in the empty context, and bit 2 swaps in start code 1, which maps to
     * DEFAULT.
     */
    public static Job launchCoroutine$default(CoroutineScope scope, CoroutineContext context, int start, Function2 block, int mask, Object obj) {
        return launchCoroutine(scope, (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context, (mask & 2) != 0 ? 1 : start, block);
    }

    /**
     * Wraps the element in Collections.singletonList, which rejects add, remove and set.
     */
    public static final <T> List<T> singletonListOf(T t) {
        List<T> singletonList = Collections.singletonList(t);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(element)");
        return singletonList;
    }

    /**
     * Zero arguments give the shared emptyList. Otherwise nulls are dropped into a new ArrayList,
     * so a single null argument gives an empty but mutable list.
     */
    public static final <T> List<T> listOfOrEmpty(T... element) {
        List<T> listOf;
        if (element.length > 0) {
            listOf = nonNullList(element);
        } else {
            listOf = CollectionsKt.emptyList();
        }
        return listOf;
    }

    /**
     * Moves a negative remainder up by y. For example, floorMod(-7, 3) has -7 % 3 = -1, then -1 +
     * 3 = 2. For positive y the result lies in 0 to y - 1, and a y of 0 throws
     * ArithmeticException.
     */
    public static final int floorMod(int x, int y) {
        int r = x % y;
        if (r >= 0) {
            return r;
        }
        return r + y;
    }

    /**
     * Arrays.asList wraps the array and the ArrayList constructor copies it. The list therefore
     * does not follow later changes to elements, and it can grow.
     */
    public static final <T> List<T> mutableListOf(T... elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        return elements.length == 0 ? new ArrayList<>() : new ArrayList<>(Arrays.asList(elements));
    }

    /**
     * A list of size 0 becomes emptyList and size 1 becomes a new singleton list. Any larger list
     * is returned as the same object, not copied.
     */
    public static final <T> List<T> toSingleOrEmptyList(List<? extends T> list) {
        int size = list.size();
        if (size != 0) {
            if (size == 1) {
                list = singletonListOf(list.get(0));
            }
        } else {
            list = CollectionsKt.emptyList();
        }
        return (List<T>) list;
    }

    public static final void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }

    /**
     * Looks up the note as a DeviceType constant by exact name. A null note fails the not-null
     * check and an unmatched name fails valueOf. Both land in the catch, are logged when the log
     * level is above 0, and give unknown.
     */
    public static final DeviceType getDeviceType(NodeSettings $this$deviceType) {
        try {
            String str = $this$deviceType.note;
            Intrinsics.checkNotNullExpressionValue(str, "deviceType");
            return DeviceType.valueOf(str);
        } catch (Exception e) {
            if (Logger.getLevel() > 0) {
                Logger.log(e, "Tried to get MiviViaDeviceType for : " + $this$deviceType.note);
            }
            return DeviceType.unknown;
        }
    }

    /**
     * Creates or truncates the file and writes the whole array. closeFinally closes the stream on
     * both paths. After a write failure, a failure in close is attached to the original as
     * suppressed, and the original is thrown.
     */
    public static final void writeBytes(File $this$writeBytes, byte[] array) throws IOException {
        Intrinsics.checkNotNullParameter($this$writeBytes, "<this>");
        Intrinsics.checkNotNullParameter(array, "array");
        FileOutputStream fileOutputStream = new FileOutputStream($this$writeBytes);
        try {
            fileOutputStream.write(array);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(fileOutputStream, th);
            }
        }
        CloseableKt.closeFinally(fileOutputStream, null);
    }

    /**
     * Divides the animation duration by the size of the speed, truncated to a whole number.
     * Duration 3000 at speed 2.5 gives 3000 / 2 = 1500, and speed -2 also gives 1500. A null view
     * gives 0.
     */
    public static final long getAnimationDelay(LottieAnimationView lottieAnimationView) {
        long duration = lottieAnimationView == null ? 0 : lottieAnimationView.getDuration();
        long speed = lottieAnimationView == null ? 0 : (long) lottieAnimationView.getSpeed();
        // A missing view or a speed below 1 truncates to 0; keep the plain duration then
        long millis = speed == 0L ? duration : duration / Math.abs(speed);
        if (Logger.getLevel() > 0) {
            Logger.log(null, "Lottie Delay will be " + duration + '/' + Math.abs(speed) + " = " + millis);
        }
        return millis;
    }

    /**
     * Attaches cause with initCause, since CancellationException's constructors take only a
     * message.
     */
    public static final CancellationException createCancellationException(String message, Throwable cause) {
        CancellationException $this$apply = new CancellationException(message);
        $this$apply.initCause(cause);
        return $this$apply;
    }

    /**
     * Skips adding a throwable to itself, which Throwable.addSuppressed rejects with
     * IllegalArgumentException.
     */
    public static final void addSuppressed(Throwable $this$addSuppressed, Throwable exception) {
        Intrinsics.checkNotNullParameter($this$addSuppressed, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if ($this$addSuppressed != exception) {
            $this$addSuppressed.addSuppressed(exception);
        }
    }

    /**
     * Builds a new ArrayList in the same way as mutableListOf, but declares an ArrayList return
     * type and skips the not-null check on elements.
     */
    public static final <T> ArrayList<T> arrayListOf(T... elements) {
        return elements.length == 0 ? new ArrayList<>() : new ArrayList<>(Arrays.asList(elements));
    }

    /**
     * Orders null before any value. Equal references, including two nulls, give 0; a null first
     * argument gives -1 and a null second gives 1. Otherwise compareTo decides.
     */
    public static final <T extends Comparable<?>> int compareNullable(T t, T t2) {
        if (t == t2) {
            return 0;
        }
        if (t == null) {
            return -1;
        }
        if (t2 == null) {
            return 1;
        }
        return ((Comparable) t).compareTo(t2);
    }

    /**
     * Matches exact lower-case extensions with no leading dot, so "JPG" or ".jpg" give unknown.
     * Several spellings share one type; for example, "doc" and "docx" both give docx. Null and
     * unlisted extensions give unknown.
     */
    public static final FileType fileTypeFromExtension(String extension) {
        if (extension != null) {
            switch (extension) {
                case "avi":
                    return FileType.avi;
                case "bat":
                    return FileType.bat;
                case "bmp":
                    return FileType.bmp;
                case "cpp":
                case "c++":
                    return FileType.cpp;
                case "css":
                    return FileType.css;
                case "dat":
                    return FileType.dat;
                case "dll":
                    return FileType.dll;
                case "doc":
                case "docx":
                    return FileType.docx;
                case "sldasm":
                case "sldprt":
                case "slddrw":
                    return FileType.solid;
                case "dxf":
                    return FileType.dxf;
                case "exe":
                    return FileType.exe;
                case "flv":
                    return FileType.flv;
                case "gif":
                    return FileType.gif;
                case "htm":
                case "html":
                    return FileType.html5;
                case "img":
                    return FileType.img;
                case "ini":
                    return FileType.ini;
                case "jar":
                    return FileType.jar;
                case "java":
                    return FileType.java;
                case "class":
                    return FileType.clazz;
                case "jpeg":
                case "jpg":
                    return FileType.jpeg;
                case "js":
                    return FileType.js;
                case "json":
                    return FileType.json;
                case "xcell":
                case "excel":
                    return FileType.excel;
                case "xls":
                    return FileType.xls;
                case "xlsx":
                    return FileType.xlsx;
                case "mkv":
                    return FileType.mkv;
                case "mp3":
                    return FileType.mp3;
                case "mp4":
                    return FileType.mp4;
                case "pdf":
                    return FileType.pdf;
                case "png":
                    return FileType.png;
                case "ppt":
                    return FileType.ppt;
                case "pptx":
                    return FileType.pptx;
                case "pyc":
                case "py":
                    return FileType.python;
                case "rar":
                    return FileType.rar;
                case "rtf":
                    return FileType.rtf;
                case "srt":
                    return FileType.srt;
                case "svg":
                    return FileType.svg;
                case "swf":
                    return FileType.swf;
                case "tar":
                    return FileType.tar;
                case "txt":
                    return FileType.txt;
                case "wav":
                    return FileType.wav;
                case "wmv":
                    return FileType.wmv;
                case "zip":
                    return FileType.zip;

                default:
                    return FileType.unknown;
            }
        } else {
            return FileType.unknown;
        }
    }

    /**
     * Unit code 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is dp times the system display
     * density, truncated. For example, 10 dp at density 2.625 gives 26.25, returned as 26. The
     * system Resources are used, not a Context's.
     */
    public static final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(1, (float) dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Performs the same conversion as dpToPx for any Number through its float value, so fractional
     * inputs such as 1.5 dp also work.
     */
    public static final int numberToPx(Number dp) {
        Intrinsics.checkNotNullParameter(dp, "<this>");
        return (int) TypedValue.applyDimension(
                1, dp.floatValue(), Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Picks a quality from the size in whole MiB, truncated by integer division. Under 2 MiB
     * (1,999,999 bytes counts as 1) gives 80, 2 to under 3 MiB gives 60, and 3 MiB or more gives
     * 40. A missing file has length 0 and gets 80.
     */
    public static final int getCompressionQuality(File file) {
        long sizeInMB = file.length() / 1024 / 1024;
        return sizeInMB <= 1 ? 80 : sizeInMB <= 2 ? 60 : 40;
    }

    /**
     * Returns the Java class behind the KClass, swapping a primitive class for its wrapper, for
     * example int for Integer, so the result can describe boxed values. Non-primitive classes are
     * returned unchanged.
     */
    public static final <T> Class<T> getJavaObjectType(KClass<T> $this$javaObjectType) {
        Intrinsics.checkNotNullParameter($this$javaObjectType, "<this>");
        Class jClass = ((ClassBasedDeclarationContainer) $this$javaObjectType).getJClass();
        if (!jClass.isPrimitive()) {
            return jClass;
        }
        switch (jClass.getName()) {
            case "double":
                jClass = Double.class;
                break;
            case "int":
                jClass = Integer.class;
                break;
            case "byte":
                jClass = Byte.class;
                break;
            case "char":
                jClass = Character.class;
                break;
            case "long":
                jClass = Long.class;
                break;
            case "void":
                jClass = Void.class;
                break;
            case "boolean":
                jClass = Boolean.class;
                break;
            case "float":
                jClass = Float.class;
                break;
            case "short":
                jClass = Short.class;
                break;
            default:
                break;
        }
        return jClass;
    }

    /**
     * Returns size - 1, so an empty list gives -1.
     */
    public static final <T> int getLastIndex(List<? extends T> $this$lastIndex) {
        Intrinsics.checkNotNullParameter($this$lastIndex, "<this>");
        return $this$lastIndex.size() - 1;
    }

    /**
     * Unlike dpToPx, this keeps the fraction: 10 dp at density 2.625 stays 26.25.
     */
    public static final float dpToPxFloat(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Treats both gif and animatedGif as images; other picture formats from fileTypeFromExtension,
     * such as bmp or svg, do not count.
     */
    public static final boolean isImage(FileType fileType) {
        Intrinsics.checkNotNullParameter(fileType, "<this>");
        return fileType == FileType.jpeg || fileType == FileType.gif || fileType == FileType.animatedGif || fileType == FileType.png;
    }

    public static final boolean isTextOrUrl(FileType fileType) {
        return fileType == FileType.text || fileType == FileType.url;
    }

    /**
     * Counts flv, mp4, wmv and mov as video; other movie types such as mkv and avi return false.
     */
    public static final boolean isVideo(FileType fileType) {
        Intrinsics.checkNotNullParameter(fileType, "<this>");
        return fileType == FileType.flv || fileType == FileType.mp4 || fileType == FileType.wmv || fileType == FileType.mov;
    }

    /** Shows the string the provider gives as a short message over the fragment's screen. */
    public static void showStringFromProvider(Fragment fragment, kotlin.jvm.functions.Function0<String> provider) {
        app.ui.ContextUtils.showMessage(fragment, provider);
    }
}
