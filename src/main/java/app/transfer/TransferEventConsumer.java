/*
 * Per-chunk listener toggle for a TransferStream. Kind 0 unregisters the stream from
 * MessageManager for the chunk of each reference it receives, and any other kind registers it. The
 * same class therefore serves both cases when a chunk list is walked with forEach.
 */
package app.transfer;

import app.message2.ChunkRef;

import java.util.function.Consumer;

public final class TransferEventConsumer implements Consumer<ChunkRef> {
    public final int kind;
    public final TransferStream transfer;

    public TransferEventConsumer(TransferStream transferStream, int kind) {
        this.kind = kind;
        this.transfer = transferStream;
    }

    @Override
    public void accept(ChunkRef ref2) {
        switch (kind) {
            case 0: {
                TransferStream transferStream = transfer;
                ChunkRef ref = ref2;
                MessageManager.removeListener(transferStream, ref.chunk);
                break;
            }
            default: {
                TransferStream transferStream = transfer;
                ChunkRef ref = ref2;
                MessageManager.addListener(transferStream, ref.chunk);
            }
        }
    }
}
