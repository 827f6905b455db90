package app.transfer;

import app.message2.ChunkRef;
import app.message2.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.function.Consumer;

/**
 * Over the chunks a finished transfer read, in the order it read them: each chunk's bytes are
 * written to the stream (the transfer's file). A chunk whose record is gone fails the export.
 */
public final class ChunkExporter implements Consumer<ChunkRef> {
    public final OutputStream out;

    public ChunkExporter(OutputStream out) {
        this.out = out;
    }

    @Override
    public void accept(ChunkRef ref) {
        ChunkRecord record = MessageManager.getMessage(ref.chunk, false);
        Message message = record == null ? null : record.descriptor;
        if (message == null) {
            throw new IllegalStateException("Chunk " + ref.chunk + " is missing");
        }
        try {
            out.write(message.getChunk().data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
