/*
 * Filters text entered into an editable field, keeping only the characters that a caller-supplied
 * predicate accepts. Under the InputFilter contract, returning null accepts the inserted range as
 * typed, and any returned CharSequence replaces it.
 */
package app.intent;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public final class CharacterInputFilter implements InputFilter {
    public final kotlin.jvm.functions.Function1 isCharAllowed;

    public CharacterInputFilter(kotlin.jvm.functions.Function1 isCharAllowed) {
        this.isCharAllowed = isCharAllowed;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        kotlin.jvm.functions.Function1 isCharAllowed = this.isCharAllowed;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(isCharAllowed, "$isCharAllowed");
        // Collects the accepted characters of source between start and end; for example, inserting
        // "a1b" with digits rejected gives "ab" and sets allAllowed to false. An empty insertion
        // skips the loop and is accepted.
        StringBuilder sb = new StringBuilder(end - start);
        boolean allAllowed = true;
        if (start < end) {
            int index = start;
            do {
                int next = index + 1;
                char charAt = source.charAt(index);
                if ((Boolean) isCharAllowed.invoke(charAt)) {
                    sb.append(charAt);
                } else {
                    allAllowed = false;
                }
                index = next;
            } while (index < end);
        }
        // null keeps the original input unchanged
        if (allAllowed) {
            return null;
        }
        if (!(source instanceof Spanned)) {
            return sb;
        }
        // For styled input, spans of every kind (null type) are copied from source, from offset
        // start up to sb.length(), onto the new string at offset 0.
        SpannableString spannableString = new SpannableString(sb);
        TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, spannableString, 0);
        return spannableString;
    }
}
