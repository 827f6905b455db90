/*
 * Bundles a content builder with the source path and byte size the preparers record for each
 * chunk. Only path, size and builder are kept, and size may be 0 or -1 when unknown.
 */
package app.content;

import app.message2.ContentBuilder;

public final class ModEntry {
    public final ContentBuilder contentDescriptor;
    public final String path;
    public final long size;

    public ModEntry(String path, byte[] data, long size, ContentBuilder contentDescriptor) {
        this.path = path;
        this.size = size;
        this.contentDescriptor = contentDescriptor;
    }

    // default-argument form: the data argument is always dropped
    public ModEntry(String path, byte[] data, long size, ContentBuilder contentDescriptor, int defaultsMask) {
        this(path, null, size, contentDescriptor);
    }
}
