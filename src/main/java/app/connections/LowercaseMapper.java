/*
 * Singleton one-argument Kotlin function that lowercases a string with AppUtils.toLowerLocale;
 * ConversationFilter passes INSTANCE to joinToString to lowercase each participant name, and a
 * null argument throws.
 */
package app.connections;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;
import app.ui.AppUtils;

public final class LowercaseMapper extends Lambda implements Function1 {
    public static final LowercaseMapper INSTANCE;

    static {
        INSTANCE = new LowercaseMapper();
    }

    public LowercaseMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        String it = (String) obj;
        Intrinsics.checkNotNullParameter(it, "it");
        return AppUtils.toLowerLocale(it);
    }
}
