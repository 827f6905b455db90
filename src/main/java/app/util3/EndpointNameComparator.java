/*
 * Orders NodeSettings objects by label regardless of letter case: both labels are lowercased with
 * the device's default locale, and the results go to AppHelpersKt.compareNullable.
 */
package app.util3;

import java.util.Comparator;
import java.util.Locale;

import app.endpoint.NodeSettings;

import app.listener2.AppHelpersKt;

import kotlin.jvm.internal.Intrinsics;

public final class EndpointNameComparator<T> implements Comparator {
    /**
     * Arguments are cast to NodeSettings, so any other type throws ClassCastException. The locale
     * is read on each call, so the result follows locale changes; for example, under Turkish "I"
     * lowercases to a dotless i.
     */
    public final int compare(Object obj, Object obj2) {
        String label = ((NodeSettings) obj).getLabel();
        Intrinsics.checkNotNullExpressionValue(label, "it.endpointName");
        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
        String lowerCase = label.toLowerCase(locale);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        String label2 = ((NodeSettings) obj2).getLabel();
        Intrinsics.checkNotNullExpressionValue(label2, "it.endpointName");
        Locale locale2 = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale2, "getDefault()");
        String lowerCase2 = label2.toLowerCase(locale2);
        Intrinsics.checkNotNullExpressionValue(lowerCase2, "this as java.lang.String).toLowerCase(locale)");
        return AppHelpersKt.compareNullable(lowerCase, lowerCase2);
    }
}
