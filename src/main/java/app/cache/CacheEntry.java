package app.cache;

import app.text.JsonArray;
import app.text.JsonObject;
import app.text.ReaderException;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * One named data file of the CacheStore. data holds its bytes (guarded by lock); the write methods
 * replace them and save/flush/commit write them to the file.
 */
public final class CacheEntry {
    public final Object lock = new Object();
    public final File file;
    public byte[] data;

    CacheEntry(File file) {
        this.file = file;
    }

    /** Reads the file's bytes; a missing file leaves data null. */
    void reload() {
        synchronized (lock) {
            try {
                data = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public boolean exists() {
        return file.isFile();
    }

    public boolean isMissing() {
        return !exists();
    }

    public boolean isEmpty() {
        synchronized (lock) {
            return data == null || data.length == 0;
        }
    }

    /** True when the entry holds no JSON document. */
    public boolean isInvalid() {
        try {
            readJson();
            return false;
        } catch (RuntimeException e) {
            return true;
        }
    }

    public String readText() {
        synchronized (lock) {
            if (data == null) {
                throw new ReaderException("No data in " + file.getName());
            }
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    public JsonObject read() {
        return new JsonObject(readText());
    }

    public JsonObject readJson() {
        return read();
    }

    public JsonObject readObject() {
        return read();
    }

    public JsonArray readArray() {
        return new JsonArray(readText());
    }

    public void put(String text) {
        synchronized (lock) {
            data = text.getBytes(StandardCharsets.UTF_8);
        }
    }

    public void writeString(String text) {
        put(text);
    }

    public void write(JsonObject json) {
        put(json.toString(0));
    }

    public void writeJson(JsonObject json) {
        write(json);
    }

    public void writeObject(JsonObject json) {
        write(json);
    }

    public void setJson(JsonObject json) {
        write(json);
    }

    public void writeArray(JsonArray json) {
        put(json.toString(0));
    }

    /** Empties the entry and deletes its file. */
    public void clear() {
        delete();
    }

    /** Writes data to the file; an entry without data deletes the file. */
    public void save() {
        synchronized (lock) {
            if (data == null) {
                delete();
                return;
            }
            try {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                File temp = new File(file.getPath() + ".tmp");
                Files.write(temp.toPath(), data);
                if (!temp.renameTo(file)) {
                    Files.write(file.toPath(), data);
                    temp.delete();
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    public void flush() {
        save();
    }

    public void commit() {
        save();
    }

    /** Forgets the data and deletes the file; true when a file was deleted. */
    public boolean delete() {
        synchronized (lock) {
            data = null;
            return file.delete();
        }
    }
}
