/*
 * A stateless singleton function that turns a transfer item into its display file name. It returns
 * the literal "FILE NULL" when the item has no name, and it works wherever a one-argument Kotlin
 * function is accepted.
 */
package normebex;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.model.NormeBexTransferItem;

public final class FileItemNameMapper extends Lambda implements Function1 {
    /**
     * It holds no state, so this single shared instance can be reused by every caller.
     */
    public static final FileItemNameMapper INSTANCE = new FileItemNameMapper();

    public FileItemNameMapper() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        NormeBexTransferItem item = (NormeBexTransferItem) obj;
        // A null item fails this check before fileName is ever read.
        Intrinsics.checkNotNullParameter(item, "item");
        String str = item.fileName;
        return str == null ? "FILE NULL" : str;
    }
}
