package app.util2;

import app.dispatch.EncryptedPayload;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.wire.OSAdapter;
import app.wire.ValidationException;

import app.endpoint.EndpointID;

/**
 * Various utility functions
 */

public class AppUtils {
    public static final Logger log = Logger.getLogger(AppUtils.class.getSimpleName());

    public static final Map<UUID, Long> localIds = new ConcurrentHashMap<>();
    public static final AtomicLong idCounter = new AtomicLong();
    public static final AtomicLong counter = new AtomicLong(0);

    /**
     * When size is 0 the stream is read to its end as UTF-8. Otherwise size is both the inflater
     * buffer size and the exact length of the result, so it must be positive.
     */
    public static String decompressString(byte[] bytes, int size) {
        String result = "";
        if (size == 0) {
            try (Reader reader = new InputStreamReader(
                    new GZIPInputStream(new ByteArrayInputStream(bytes)), StandardCharsets.UTF_8)) {
                StringWriter writer = new StringWriter();
                char[] buffer = new char[100000];
                for (int read; (read = reader.read(buffer)) > 0;)
                    writer.write(buffer, 0, read);
                result = writer.toString();
            } catch (IOException e) {
                log.log(Level.WARNING, "Failed to decompress string", e);
            }
        } else {
            char[] buffer = new char[size];
            // Each read fills from offset n. Once n reaches size, left is 0 and read returns 0,
            // which ends the loop.
            try (Reader reader = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(bytes), size), StandardCharsets.UTF_8)) {
                int n = 0;
                while (true) {
                    int left  = size  - n;
                    int read = reader.read(buffer, n, left);
                    if (read <= 0)
                        break;
                    n += read;
                }
                // The whole buffer is used, so the result always has size chars. Unfilled slots
                // stay '\0' when the input inflates to fewer chars.
                result = new String(buffer);
            } catch (IOException e) {
                log.log(Level.WARNING, "Failed to decompress string", e);
                result = "";
            }
        }
        return result;
    }

    /**
     * size is the initial capacity and deflater buffer size, so it must be positive. On an I/O
     * failure an empty array is returned.
     */
    public static byte[] compressString(String data, int size) {
        byte[] result;
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gzip = null;
        try {
            bos = new ByteArrayOutputStream(size);
            gzip = new GZIPOutputStream(bos, size);
            gzip.write(data.getBytes(StandardCharsets.UTF_8));
            // Closing writes the gzip trailer; toByteArray before this would return an incomplete
            // stream. Closing again in finally has no further effect.
            gzip.close();
            result = bos.toByteArray();
        } catch (IOException e) {
            log.log(Level.WARNING, "Failed to compress string", e);
            result = new byte[0];
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                    bos.close();
                } catch (Exception ignore) {}
            }
        }
        return result;
    }

    /**
     * Deletes file, then each empty ancestor up to but not including parent. It stops at the first
     * non-empty one. parent is matched by File.equals, so it must be written in the same form as
     * file's path.
     */
    public static void deleteEmptyParents(File parent, File file) {
        if (file.exists() && file.delete())
            log.log(Level.FINER, "deleted {0}", file);
        while ((file = file.getParentFile()) != null && !file.equals(parent)) {
            File[] contents = file.listFiles();
            // An unlistable directory is skipped and the walk goes on upward.
            if (contents == null)
                continue;
            if (contents.length != 0)
                break;
            if (file.delete())
                log.log(Level.FINER, "Deleted directory {0}", file);
        }
    }

    public static void deleteRecursively(File file) {
        if (file.isDirectory()) {
            File[] contents = file.listFiles();
            if (contents == null)   // I/O error
                return;
            if (contents.length != 0) {
                for (File f: contents)
                    deleteRecursively(f);
                String[] remaining = file.list();
                // If a child could not be deleted, this directory is kept.
                if (remaining != null && remaining.length != 0)
                    return;
            }
        }
        file.delete(); // root or empty directory
    }

    /**
     * Writes the payload's content to a file while holding a lock on it.
     *
     * @param file The file to write.
     * @param payload The payload whose content is written.
     * @param log The logger to use in case of issue.
     * @return Whether the file was written.
     */
    public static boolean writeLockedFile(Path file, EncryptedPayload payload, Logger log) {
        boolean r = false;
        // The file is cut to the new content once it is written, so no bytes of a longer earlier
        // version stay after it (readers take the whole first line as one JSON value).
        try (FileChannel fc = FileChannel.open(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
            // Blocks until an exclusive lock on the whole file is held.
            { FileLock fl = fc.lock(); // released by fl.close() below, before the channel closes
                ByteBuffer bbf = ByteBuffer.wrap(payload.getBody().toString(0).getBytes(StandardCharsets.UTF_8));
                while (bbf.hasRemaining()) fc.write(bbf);
                fc.truncate(fc.position());
                fl.close();
                // Closing here puts close failures inside the try, so r stays false. The later
                // implicit close of the channel then has no effect.
                fc.close();
                r = true;
            }
        } catch (Exception e) {
            log.log(Level.WARNING, "Fault in writing file " + file, e);
        }
        return r;
    }

    public static boolean deleteIfEmpty(File file) {
        boolean empty;
        try {
            String[] names = file.list();
            // list() returns null for a non-directory too, so a plain file also counts as empty
            // and is deleted.
            empty = names == null || names.length == 0;
        } catch (Exception ignore) {
            empty = false;
        }
        return empty && file.delete();
    }

    /**
     * Generate a filename from an endpoint by creating the appropriate sub-directory.
     *
     * @param rootDir The root directory where to create the endpoint directory.
     * @param endpoint The endpoint from which to generate a filename.
     * @param createDir Whether to create or not the directory.
     * @return The filename from the endpoint.
     */
    public static File resolveFile(File rootDir, EndpointID endpoint, boolean createDir) {
        String name = endpoint.asString();
        // For example, "ab-cd" gives rootDir/ab/cd/ab-cd.
        File dir = new File(rootDir, name.replace("-", File.separator));
        if (createDir && dir.mkdirs())
            log.log(Level.FINER, "Created directory {0}", dir);
        return new File(dir, name);
    }

    public static int OS_TYPE = 0;

    /**
     * Detects the operating system once and caches it.
     *
     * @return 1 for Windows, 2 for Linux/Unix, 3 for macOS, 4 for Android, 5 for anything else.
     */
    public static int getOsType(){
        // Not synchronized; concurrent first calls only compute the same value twice.
        if (OS_TYPE == 0) {
            String os = System.getProperty("os.name").toLowerCase();
            int type = 5;
            if (os.contains("win"))
                type = 1;
            else if (os.contains("nix") || os.contains("nux") || os.contains("aix")) {
                try {
                    Class.forName("android.app.Activity");
                    type = 4;
                } catch(ClassNotFoundException ignore) {
                    type = 2;
                }
            } else if (os.contains("mac"))
                type = 3;
            OS_TYPE = type;
        }
        return OS_TYPE;
    }

    /**
     * create locale from a string representation
     *
     * @param inStr The string representation.
     *
     * @return The equivalent locale.
     */
    public static Locale parseLocale(String inStr) {
        // For example, "en_US" gives language "en" and country "US". More than three parts fall
        // back to the default locale.
        String[] tab = inStr.split("_");
        Locale locale = Locale.getDefault();
        switch(tab.length){
            case 1:
                locale = new Locale(tab[0]);
                break;
            case 2:
                locale = new Locale(tab[0], tab[1]);
                break;
            case 3:
                locale = new Locale(tab[0], tab[1],tab[2]);
        }
        return locale;
    }

    public static void freeLocalId(UUID id) {
        if (id != null) {
            localIds.remove(id);
        } else {
            // A null id is reported but does not throw.
            new ValidationException("Attempt to call freeLocalID with null").printStackTrace();
        }
    }

    /*
     * Collect Paths using walk in a stream that might fail during parallel block
     */
    public static List<java.nio.file.Path> walkPaths(File dir, boolean parallel) {
        List<java.nio.file.Path> list;
        try (Stream<java.nio.file.Path> walk = Files.walk(dir.toPath())) {
            if (parallel)
                list = walk.parallel().filter(java.nio.file.Files::isRegularFile).collect(Collectors.toList());
            else
                list = walk.filter(java.nio.file.Files::isRegularFile)
                        .collect(Collectors.toList());
        } catch (UncheckedIOException | IOException e) {
            // Any failure, in parallel or sequential mode, retries one sequential walk. If that
            // also fails, the result is an empty list.
            try (Stream<java.nio.file.Path> walk = Files.walk(dir.toPath())) {
                log.log(Level.INFO, "PARALLEL FILE READING FAILURE, trying single threaded");
                list =walk.filter(java.nio.file.Files::isRegularFile).collect(Collectors.toList());
            } catch (IOException e2) {
                log.log(Level.SEVERE, "IOException caused this");
                e2.printStackTrace();
                list = new ArrayList();
            } catch (UncheckedIOException e2) {
                log.log(Level.SEVERE, "UncheckIOException caused this");
                e2.getCause().printStackTrace();
                list = new ArrayList();
            }
        }
        return list;
    }

    public static long getLocalId(UUID id) {
        // Local ids start at 1; nextSequence values start at 0.
        return localIds.computeIfAbsent(id, k -> idCounter.incrementAndGet());
    }

    public static long nextSequence() {
        return counter.getAndIncrement();
    }

    /** The engine clock (network-corrected milliseconds). */
    public static Long getTimestamp() {
        return OSAdapter.getTimestamp();
    }

    public static long getApiVersion() {
        return OSAdapter.getApiVersion();
    }
}
