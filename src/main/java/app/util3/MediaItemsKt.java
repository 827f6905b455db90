/*
 * Reads the parts of a Message, which are grouped by type key. It can test for a lone image-type
 * part, build a trimmed text preview that may be shortened, pick the first part of given types, or
 * collect the image-type parts.
 */
package app.util3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

import app.message2.BodyPart;
import app.message2.Message;

import kotlin.jvm.internal.Intrinsics;

public final class MediaItemsKt {
    public static final boolean isSingleImage(Message message) {
        boolean z;
        if (message.getParts().size() == 1) {
            z = true;
        } else {
            z = false;
        }
        // True only when the message has exactly one part and partsByType holds at least one of
        // the keys "2", "8" or "16".
        if (message.partsByType.containsKey("2") || message.partsByType.containsKey("8") || message.partsByType.containsKey("16")) {
            return z;
        }
        return false;
    }

    public static final String getPreview(Message message, int i) {
        Intrinsics.checkNotNullParameter(message, "<this>");
        StringBuilder sb = new StringBuilder();
        Iterator<BodyPart> it = message.getPartsByType("0", "1").iterator();
        while (it.hasNext()) {
            sb.append(it.next().getContentAsString());
        }
        String sb2 = sb.toString();
        Intrinsics.checkNotNullExpressionValue(sb2, "sb.toString()");
        String obj = StringsKt.trim(sb2).toString();
        // Text from the "0" and "1" parts is joined with no separator before trimming. The suffix
        // is added when the length reaches i, not only when it exceeds it: with i = 5, "hello"
        // becomes "hello..." while "hi" stays "hi".
        if (obj.length() >= i) {
            String substring = obj.substring(0, i);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String…ing(startIndex, endIndex)");
            return substring + "...";
        }
        return obj;
    }

    public static String getSnippet(Message message, int i, int i2) {
        return getPreviewDefault(message, i, i2);
    }

    public static String getPreviewDefault(Message message, int i, int i2) {
        // Bit 1 of the mask lifts the limit to Integer.MAX_VALUE, so in practice the preview is
        // never cut.
        if ((i2 & 1) != 0) {
            i = Integer.MAX_VALUE;
        }
        return getPreview(message, i);
    }

    public static final BodyPart getFirstItem(Message message, String... strArr) {
        List contentParts = message.getPartsByType((String[]) Arrays.copyOf(strArr, strArr.length));
        // Returns null when no part matches any of the given types.
        if (contentParts.isEmpty()) {
            return null;
        }
        return (BodyPart) contentParts.get(0);
    }

    public static final List<BodyPart> getImageItems(Message message, boolean z) {
        List<BodyPart> contentParts = message.getPartsByType("2", "16", "8", "image/gif");
        ArrayList arrayList = new ArrayList();
        // With the flag set, parts whose label is empty are dropped. Either way the result is a
        // new list, so callers can change it without touching the message.
        if (z) {
            ArrayList arrayList2 = new ArrayList();
            for (Object obj : (ArrayList) contentParts) {
                if (!Intrinsics.areEqual(((BodyPart) obj).label, "")) {
                    arrayList2.add(obj);
                }
            }
            arrayList.addAll(arrayList2);
        } else {
            arrayList.addAll(contentParts);
        }
        return arrayList;
    }
}
