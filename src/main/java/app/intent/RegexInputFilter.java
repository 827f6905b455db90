/*
 * Android input filter that keeps an edit only when the inserted text fully matches the pattern;
 * otherwise it passes the rejected text to the optional callback and drops the edit.
 */
package app.intent;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class RegexInputFilter implements InputFilter {
    public final CharSequenceCallback callback;
    public final Pattern pattern;

    public RegexInputFilter(String pattern, CharSequenceCallback callback) {
        this.pattern = Pattern.compile(pattern);
        this.callback = callback;
    }

    @Override
    public CharSequence filter(CharSequence text, int start, int end, Spanned dest, int dstart, int dend) {
        if(text == null) {
            return null;
        }
        boolean keepOriginal;
        // matches needs the entire text to fit, and it tests the whole source rather than just
        // start to end: with the pattern [0-9]*, 42 is kept and 4a is rejected.
        keepOriginal = pattern.matcher(text).matches();
        if(!keepOriginal){
            if(callback != null)
                callback.onText(text);
            // Returning an empty string discards the insertion, while returning null keeps it as
            // typed.
            return "";
        }
        return null;
    }
}
