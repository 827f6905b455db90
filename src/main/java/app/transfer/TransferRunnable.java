/*
 * Runs one step of a TransferStream's work, chosen by mode. Mode 0 asks for the next chunk, 1
 * restarts a random access transfer by fetching the current chunk again, and 2 restarts a
 * sequential transfer. Any other mode runs the loop that consumes arrived chunks from the outgoing
 * queue. For sequential access that loop records each chunk, publishes progress, saves the agent
 * and requests more until none are pending, then builds the finished result by access mode. For
 * random access it only signals the waiting reader.
 */
package app.transfer;

import app.dispatch.Transporter;
import app.endpoint.EndpointManager;
import app.endpoint.FederationID;
import app.endpoint.SessionAction;
import app.message2.Attachment;
import app.wire.OSAdapter;
import app.wire.PayloadDispatcher;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wrap the logic involved with maintaining a transfer
 */
public final class TransferRunnable implements Runnable {
    public final int mode;
    public final TransferStream transfer;

    public TransferRunnable(TransferStream transferStream, int mode) {
        this.mode = mode;
        this.transfer = transferStream;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                transfer.requestNextChunk();
                return;
            }
            case 1: {
                TransferStream transferStream = transfer;
                TransferStream.LOGGER.log(Level.FINE, "Attempting to restart random access transfer {0}", transferStream.transferInfo.state);
                // Set before the fetch. The consuming loop clears it once a chunk is taken from
                // outgoing.
                transferStream.awaitingChunk = true;
                MessageManager.fetchMessageChunk(transferStream.transferInfo.owner, transferStream.conversation, transferStream.currentChunkId, transferStream, transferStream.forceRemote);
                return;
            }
            case 2: {
                TransferStream transferStream = transfer;
                TransferStream.LOGGER.log(Level.FINE, "Attempting to restart transfer {0}", transferStream.transferInfo.state);
                transferStream.requestNextChunk();
                return;
            }
            default: {
                TransferStream transferStream = transfer;
                // Blocks on outgoing.take() between chunks. Within this loop, active becomes false
                // only on interruption or on an entry whose chunk is null.
                while (transferStream.active) {
                    ChunkRecord cr = null;
                    try {
                        cr = transferStream.outgoing.take().chunk;
                    } catch (InterruptedException e) {
                        transferStream.active = false;
                        // continue re-checks active, which is now false, so an interrupt ends the
                        // loop instead of retrying the take.
                        continue;
                    }
                    // A null chunk acts as a stop marker for the loop.
                    if (cr == null) {
                        transferStream.active = false;
                    } else if (cr.descriptor == null) {
                        TransferStream.LOGGER.log(Level.WARNING, "HyperContent was null for chunk {0}, abort transfer", cr.key);
                        transferStream.abort();
                    } else {
                        transferStream.awaitingChunk = false;
                        // transferredBytes receives the current timestamp from OSAdapter, marking
                        // when the latest chunk arrived.
                        transferStream.transferredBytes = OSAdapter.getTimestamp();
                        MessageKey chunkId = cr.key;
                        TransferStream.LOGGER.log(Level.FINER, "Transfer {0}, got chunk {1}", new Object[]{transferStream.transferInfo.state, chunkId});
                        FederationID f = EndpointManager.getMyFederationId();
                        if (ChunkSourceType.randomAccess.equals(transferStream.accessMode)) {
                            // Random access streams wait for one specific chunk. Only a key equal
                            // to currentChunkId releases chunkReady, which wakes the reader; any
                            // other chunk is logged and dropped while the waiter keeps waiting.
                            if (transferStream.currentChunkId != null && transferStream.currentChunkId.equals(chunkId)) {
                                TransferStream.LOGGER.log(Level.FINE, "Got random access chunk {0}", transferStream.currentChunkId);
                                transferStream.chunkReady.release();
                            } else {
                                TransferStream.LOGGER.log(Level.WARNING, "Got unexpected message {0}, "
                                                + "was expecting {1}",
                                        new Object[]{chunkId, transferStream.currentChunkId});
                            }
                        } else {
                            Attachment chunk = cr.descriptor.getChunk();
                            if (transferStream.currentChunk != null) {
                                // The awaited chunk moves from pendingChunks to chunkReaders, and
                                // lastRequestedBytes becomes the end position of the received
                                // data.
                                transferStream.chunkReaders.add(transferStream.currentChunk);
                                transferStream.pendingChunks.remove(transferStream.currentChunk);
                                // For example, a chunk at offset 65536 carrying 32768 bytes gives
                                // 98304.
                                transferStream.lastRequestedBytes = transferStream.currentChunk.offset + chunk.data.length;
                                transferStream.currentChunk = null;
                            } else {
                                // With no current chunk the data is counted from zero, so
                                // lastRequestedBytes equals this chunk's length.
                                transferStream.lastRequestedBytes = chunk.data.length;
                            }
                            // The progress event carries the number of chunks received so far and
                            // the byte position reached.
                            MessageManager.queueEvent(ChangeEvent.forTransferUpdate(transferStream.conversation,
                                    transferStream.rootMessage, transferStream.transferInfo, f,
                                    transferStream.chunkReaders.size(), transferStream.lastRequestedBytes));

                            // Saved after each chunk and before the next request, so the persisted
                            // agent includes the chunk just recorded.
                            MessageManager.saveTransferAgent(transferStream);
                            // Another request goes out only while chunks remain. An empty
                            // pendingChunks leads to assembling the result below.
                            if (!transferStream.pendingChunks.isEmpty()) {
                                transferStream.requestNextChunk();
                            } else {
                                // effectiveRate is transferInfo.timestamp times 8000 divided by
                                // the elapsed time, and 0 when no time elapsed, which avoids
                                // dividing by zero. For example, 1,000,000 over 2000 gives
                                // 4,000,000, which is logged as bps.
                                final long end = OSAdapter.getTimestamp(),
                                        totalTime = end - transferStream.startedAt,
                                        effectiveRate = (totalTime == 0) ? 0 :
                                                (transferStream.transferInfo.timestamp * 8000L / totalTime);
                                ChangeEvent k = null;
                                // Each case below queues one completion event. A mode with no case
                                // here queues none.
                                switch (transferStream.accessMode) {
                                    case byteArray: {
                                        // The byte array result travels inside the event, with no
                                        // file path.
                                        byte[] data = transferStream.getContents();
                                        TransferStream.LOGGER.log(Level.FINE,
                                                "Completed transfer {0} of byte array in "
                                                        + "{1} ms at {2} bps",
                                                new Object[]{transferStream.transferInfo.state,
                                                        totalTime, effectiveRate});
                                        k = ChangeEvent.forTransferComplete(
                                                transferStream.conversation,
                                                transferStream.rootMessage,
                                                transferStream.transferInfo,
                                                transferStream.accessMode, data, null);
                                        MessageManager.queueEvent(k);
                                        break;
                                    }
                                    case file: {
                                        long mark = OSAdapter.getTimestamp();
                                        try {
                                            // Every chunk reader is written through ChunkExporter
                                            // into one buffered file stream, which
                                            // try-with-resources closes.
                                            try (BufferedOutputStream os = new BufferedOutputStream(
                                                    new FileOutputStream(transferStream.filePath))) {
                                                transferStream.chunkReaders.forEach(new ChunkExporter(os));
                                                final long time = OSAdapter.getTimestamp();
                                                TransferStream.LOGGER.log(Level.FINE,
                                                        "Completed transfer {0} to file {1} "
                                                                + "in {2} ms at {3} bps "
                                                                + "then exported file in {4} ms",
                                                        new Object[]{transferStream.transferInfo.state,
                                                                transferStream.filePath, totalTime,
                                                                effectiveRate, time - mark});
                                                k = ChangeEvent.forTransferComplete(
                                                        transferStream.conversation,
                                                        transferStream.rootMessage,
                                                        transferStream.transferInfo,
                                                        transferStream.accessMode,
                                                        null, transferStream.filePath);
                                                MessageManager.queueEvent(k);
                                            }
                                        } catch (Exception e) {
                                            // A failure while writing only logs a warning. No
                                            // completion event is queued, so listeners receive no
                                            // result for this transfer.
                                            TransferStream.LOGGER.log(Level.WARNING,
                                                    "Failed to export transfer "
                                                            + transferStream.transferInfo.state
                                                            + " to file "
                                                            + transferStream.filePath, e);
                                        }
                                        break;
                                    }
                                    case miviVia: {
                                        TransferStream.LOGGER.log(Level.FINE,
                                                "Completed transfer {0} to MiviVia " +
                                                        "in {1} ms at {2} bps",
                                                new Object[]{transferStream.transferInfo.state,
                                                        totalTime, effectiveRate});
                                        // Neither data nor a file path is attached for this mode.
                                        k = ChangeEvent.forTransferComplete(
                                                transferStream.conversation,
                                                transferStream.rootMessage,
                                                transferStream.transferInfo,
                                                transferStream.accessMode, null, null);
                                        MessageManager.queueEvent(k);
                                    }
                                }
                            }
                            // Runs after every sequential chunk, including the last one, whether
                            // or not the transfer just completed.
                            if (transferStream.overwrite) {
                                Logger logger = Transporter.logger;
                                Transporter transporter = Transporter.Holder.INSTANCE;
                                // A status update goes to the transfer owner only when
                                // cr.matchesType(f) is false for this node's federation id. It
                                // reports the chunk count, the byte position and hasNoChunks.
                                if (!cr.matchesType(f)) {
                                    app.dispatch.Message m = app.dispatch.Message.newUpdateTransferStatus(
                                            transferStream.transferInfo.owner, f,
                                            transferStream.conversation,
                                            transferStream.rootMessage,
                                            transferStream.transferInfo,
                                            transferStream.chunkReaders.size(),
                                            transferStream.lastRequestedBytes,
                                            transferStream.hasNoChunks());
                                    transporter.sendMessage(transferStream.transferInfo.owner, m);
                                }
                                // Then a SessionAction built from the stream, the federation id
                                // and the transporter is applied to every member returned for that
                                // federation id.
                                EndpointManager.getMembers(f).forEach(new SessionAction(
                                        transferStream, f, transporter));
                            }
                        }
                    }
                }
            }
        }
    }
}
