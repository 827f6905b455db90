/*
 * One-argument function that formats the unsupported_type string resource with the given text,
 * using the Context captured at construction; checkNotNullParameter throws if the argument is
 * null.
 */
package app.util3;

import android.content.Context;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import io.society.R;

import kotlin.jvm.internal.Intrinsics;

public final class UnsupportedTypeMessageFunction extends Lambda<String> implements Function1<String, String> {
    public final Context $context;

    @Override // kotlin.jvm.functions.Function1
    public String invoke(String str) {
        String str2 = str;
        Intrinsics.checkNotNullParameter(str2, "it");
        String string = this.$context.getString(R.string.unsupported_type, str2);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.unsupported_type, it)");
        return string;
    }

    public UnsupportedTypeMessageFunction(Context context) {
        super(1);
        this.$context = context;
    }
}
