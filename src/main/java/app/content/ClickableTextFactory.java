/*
 * Builds one styled string by joining the texts of string resources in the map's iteration order.
 * Entries mapped to true become clickable spans that pass their resource id to the listener; the
 * rest stay plain text.
 */
package app.content;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.Map;

public final class ClickableTextFactory {

    public static final SpannableStringBuilder buildClickableText(final Context context, final Map<Integer, Boolean> entries, final Function1<? super Integer, Unit> listener) {
        // An empty map returns a new, empty builder.
        if (entries.isEmpty()) {
            return new SpannableStringBuilder("");
        }

        final SpannableStringBuilder builder = new SpannableStringBuilder();

        for (final int resId : entries.keySet()) {
            // A null or false value gives plain text; only an explicit true gives a span.
            if (Boolean.valueOf(true).equals(entries.get(resId))) {
                // Each callback captures its own resId, so a tap reports the id of the text it
                // covers.
                final Function0<Unit> callback = new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        listener.invoke(resId);
                        return Unit.INSTANCE;
                    }
                };

                final ActionSpan span = new ActionSpan(callback);

                // record the start before appending so we can apply the span
                final int start = builder.length();
                // append the text to be shown clickable
                builder.append(context.getString(resId));
                // set the span over the text which we just appended
                builder.setSpan(span, start, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                builder.append(context.getString(resId));
            }
        }

        return builder;
    }
}
