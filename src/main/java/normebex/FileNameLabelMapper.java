/*
 * A stateless singleton function that maps a transfer item to a label from its file name. A null
 * name becomes the literal "FILE NULL", so the result is never null.
 */
package normebex;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.model.NormeBexTransferItem;

public final class FileNameLabelMapper extends Lambda implements Function1 {
    /**
     * It has no fields, so one shared instance serves every caller.
     */
    public static final FileNameLabelMapper INSTANCE = new FileNameLabelMapper();

    public FileNameLabelMapper() {
        super(1);
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        NormeBexTransferItem item = (NormeBexTransferItem) obj;
        // The check rejects a null item itself. Only a null name inside a valid item gets the
        // fallback.
        Intrinsics.checkNotNullParameter(item, "item");
        String str = item.fileName;
        return str == null ? "FILE NULL" : str;
    }
}
