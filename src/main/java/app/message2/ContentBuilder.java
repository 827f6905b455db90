/*
 * Collects what is needed to create a file entry: a name, a FileType, and either an in-memory byte
 * array or an InputStream. Each constructor stamps the created and modified times from the
 * OSAdapter clock through two separate reads, so the two times can differ slightly. Each also sets
 * default visibility, an empty note and a fresh ChunkId. setThumbnail returns the builder for
 * chaining and requires both arguments.
 */
package app.message2;

import app.lifecycle.MessagePolicy;
import app.wire.OSAdapter;
import app.wire.ValidationException;

import java.io.InputStream;

public final class ContentBuilder {

   public byte[] data;
   public String name;
   public FileType fileType;
   public byte[] thumbnail;
   public long modifiedTime;
   public long createdTime;
   public InputStream stream;
   public String thumbnailType;
   public ChunkId properties;
   public String note; // descriptor
   public MessagePolicy visibility;

   public ContentBuilder(String name, FileType fileType, byte[] data) {
      createdTime = OSAdapter.getInstance().clock.now();
      modifiedTime = OSAdapter.getInstance().clock.now();
      visibility = MessagePolicy.DEFAULT;
      properties = new ChunkId();
      note = "";
      this.name = name;
      this.fileType = fileType;
      this.data = data;
   }

   public ContentBuilder(String name, FileType fileType, InputStream stream) {
      createdTime = OSAdapter.getInstance().clock.now();
      modifiedTime = OSAdapter.getInstance().clock.now();
      visibility = MessagePolicy.DEFAULT;
      properties = new ChunkId();
      note = "";

      this.name = name;
      this.fileType = fileType;
      this.stream = stream;
   }

   public ContentBuilder setThumbnail(String contentType, byte[] thumbData) {
      // The type and bytes are stored only as a pair, so a thumbnail never exists without its
      // content type.
      if (contentType == null || thumbData == null) {
         throw new ValidationException("Illegal parameter in setThumbnail, contentType and thumbnail must both be set to non-null values");
      }
      thumbnailType = contentType;
      thumbnail = thumbData;
      return this;
   }

}
