/*
 * Turns a ChunkId into its toString text; RootChunkRemovalTask passes the shared INSTANCE to
 * joinToString when logging the IDs left after removal.
 */
package app.content;

import app.message2.ChunkId;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AfterRemovalFormatter extends Lambda<CharSequence> implements Function1<ChunkId, CharSequence> {
    public static final AfterRemovalFormatter INSTANCE = new AfterRemovalFormatter();

    public AfterRemovalFormatter() {
        super(1);
    }

    @Override
    public final CharSequence invoke(ChunkId chunkId) {
        String text = chunkId.toString();
        return text;
    }
}
