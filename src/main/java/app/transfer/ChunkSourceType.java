package app.transfer;

/** Where a transfer's chunks are written: into memory, a file, a random-access file, or the engine's own store. */
public enum ChunkSourceType {
    byteArray, file, randomAccess, miviVia
}
