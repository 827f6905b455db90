/*
 * Works on files in the app's cache directory: it extracts and builds zip archives, prunes files
 * whose paths match name patterns, deletes single files, and writes bytes to cache files exposed
 * as FileProvider content URIs. zip hands folders to zipDirectory, which recurses with a fixed
 * prefix length so that entry names stay relative to the top folder's parent. The two pruning
 * walkers go depth first, deleting matching files before trying to remove each emptied directory.
 * The suspend writers run on the IO dispatcher, and the other methods block the calling thread.
 */
package app.intent

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import io.society.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

object CacheHelper {

    @Throws(IOException::class)
    fun unzip(inputStream: FileInputStream, destination: File) {
        val zipInputStream = ZipInputStream(BufferedInputStream(inputStream))
        try {
        var zipEntry: ZipEntry? = null
        val buffer = ByteArray(8192)
        // Comparing canonical paths rejects entries such as ../x that resolve outside destination,
        // with an IOException thrown before anything is written for that entry.
        val destinationPath = destination.canonicalPath
        while (zipInputStream.nextEntry.also { zipEntry = it } != null) {
            val file = File(destination, zipEntry!!.name)
            // Reject entries whose path leads outside the destination directory
            val entryPath = file.canonicalPath
            if (entryPath != destinationPath && !entryPath.startsWith(destinationPath + File.separator))
                throw IOException("Entry is outside of the target directory: " + zipEntry!!.name)
            // Each directory entry and each file's parent is created, so archives without explicit
            // directory entries still extract.
            val directory = if (zipEntry!!.isDirectory) file else file.parentFile
            if (!directory.isDirectory && !directory.mkdirs())
                throw FileNotFoundException("Failed to ensure directory: " + directory.absolutePath)
            if (zipEntry!!.isDirectory)
                continue
            val fout = FileOutputStream(file)
            try {
                var count = zipInputStream.read(buffer)
                while (count != -1) {
                    fout.write(buffer, 0, count)
                    count = zipInputStream.read(buffer)
                }
            } finally {
                fout.close()
            }
            // An entry with no recorded time reports -1, so only positive times are applied to the
            // extracted file.
            val time = zipEntry!!.time
            if (time > 0)
                file.setLastModified(time)
        }
        } finally {
            // Closing the zip stream also closes the FileInputStream passed in.
            zipInputStream.close()
        }
    }

    @Throws(IOException::class)
    fun zip(file: FileOutputStream, referenceFile: File) {

        val bufferSize = 2048
        val data = ByteArray(bufferSize)

        val dest = BufferedOutputStream(file)
        val out = ZipOutputStream(dest)
        if (referenceFile.isDirectory) {

            // An entry name is the child path with the parent's path length cut off: with parent
            // /c and file /c/d/x.txt, the name is /d/x.txt. A null parent keeps the full path.
            val path = referenceFile.parent
            zipDirectory(out, referenceFile, path?.length ?: 0)
        } else {
            var count: Int
            val originWriter = FileInputStream(referenceFile.path)
            val sourceReader = BufferedInputStream(originWriter, bufferSize)
            // A single file is stored under its last path segment, so /c/a.txt becomes a.txt.
            val entryName: String = referenceFile.path.split("/").run{
                if (isEmpty()) {
                    ""
                } else {
                    last()
                }
            }

            val entry = ZipEntry(entryName)

            entry.time = referenceFile.lastModified()

            out.putNextEntry(entry)
            try {
                count = sourceReader.read(data, 0, bufferSize)
                while (count != -1) {
                    out.write(data, 0, count)
                    count = sourceReader.read(data, 0, bufferSize)
                }
            } finally {
                sourceReader.close()
            }
        }
        // Closing writes the end of the archive and also closes the FileOutputStream passed in.
        out.close()
    }

    @Throws(IOException::class)
    fun zipDirectory(out: ZipOutputStream, referenceFile: File, rootPathLength: Int) {

        val bufferSize = 2048
        val files = referenceFile.listFiles()

        if (files != null) {

            for (f in files) {
                if (f.isDirectory) {
                    // Subfolders recurse with the same rootPathLength, and a folder that holds no
                    // files gets no entry of its own.
                    zipDirectory(out, f, rootPathLength)
                    continue
                }
                val b = ByteArray(bufferSize)
                var count: Int
                val relativeChild = f.path.substring(rootPathLength)
                val origin = FileInputStream(f.path)
                val source = BufferedInputStream(origin, bufferSize)
                val entry = ZipEntry(relativeChild)
                if (Logger2.treeCount() > 0) {
                    Logger2.log(null, "REEEEE - Zipping $relativeChild")
                }
                entry.time = f.lastModified()
                out.putNextEntry(entry)
                count = source.read(b, 0, bufferSize)
                while (count != -1) {
                    out.write(b, 0, count)
                    count = source.read(b, 0, bufferSize)
                }
                source.close()

            }
        }
    }

    fun clearCache(context: Context) {
        try {
            val dir = context.cacheDir
            // Failures are only printed, so clearing is best effort, and only cropped-image names
            // are removed here.
            deleteCroppedFiles(dir)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Deletes, depth first, files whose full path contains a match for IMG_*, output* or temp*.
     * Because find() searches the whole path and * applies only to the last character, any path
     * containing IMG, outpu or tem qualifies, including files under a folder with such a name.
     */
    fun deleteTempImages(dir: File?): Boolean {
        return if (dir != null && dir.isDirectory) {
            val children = dir.list()
            if (children != null) {
                var i = 0
                val len = children.size
                while (i < len) {
                    deleteTempImages(File(dir, children[i]))
                    i++
                }
            }
            // A directory is deleted only if length() reports 0 after its children were processed,
            // and the result tells whether this node itself was removed.
            if (dir.isDirectory && dir.length() == 0L) dir.delete() else false
        } else if (dir != null && dir.isFile && (Pattern.compile("IMG_*").matcher(dir.toString()).find() || Pattern.compile("output*").matcher(dir.toString()).find() || Pattern.compile("temp*").matcher(dir.toString()).find())) {
            dir.delete()
        } else {
            false
        }
    }

    /**
     * Walks like deleteTempImages, but a file qualifies when its path contains cropped, then
     * digits, any one character and jpg, because the dot is not escaped: cropped12.jpg matches and
     * cropped.jpg does not.
     */
    fun deleteCroppedFiles(dir: File?): Boolean {
        return if (dir != null && dir.isDirectory) {
            val children = dir.list()
            if (children != null) {
                var i = 0
                val len = children.size
                while (i < len) {
                    deleteCroppedFiles(File(dir, children[i]))
                    i++
                }
            }
            if (dir.isDirectory && dir.length() == 0L) dir.delete() else false
        } else if (dir != null && dir.isFile && Pattern.compile("(cropped)\\d+.jpg").matcher(dir.toString()).find()) {
            dir.delete()
        } else {
            false
        }
    }


    /**
     * Returns true only when a regular file was removed. Null or blank paths, directories and
     * nonexistent paths return false, with a log line when Logger2 has trees.
     */
    fun deleteFile(filePath: String?): Boolean {
        if (filePath.isNullOrBlank()) {
            if (Logger2.treeCount() > 0) {
                Logger2.log(null, "filePath is null or blank")
            }
            return false
        }

        val file = File(filePath)

        return if (!file.isFile) {
            if (Logger2.treeCount() > 0) {
                Logger2.log(null, "file at ${file.path} is not a file.")
            }
            false
        } else {
            // isFile is already false for a nonexistent path, so this branch is reached only if
            // the file disappears between the two checks.
            if (file.exists()) {
                val deleted = file.delete()
                if (Logger2.treeCount() > 0) {
                    Logger2.log(null, "File: $file: Deleted? $deleted")
                }

                deleted
            } else {
                if (Logger2.treeCount() > 0) {
                    Logger2.warn(null, "File: $file: DIDN'T EXIST")
                }
                false
            }
        }
    }

    suspend fun createShareUri(context: Context, fpAuth: String, ba: ByteArray): Uri {
        return withContext(Dispatchers.IO) {
            val shareWsFolder = File(context.cacheDir.toString())
            shareWsFolder.mkdirs()
            // Every call reuses share.jpeg, so a URI returned by an earlier call reads the newest
            // bytes afterwards.
            val shareWsFile = File(shareWsFolder, "share.jpeg")
            if (shareWsFile.exists()) {
                shareWsFile.delete()
            }
            shareWsFile.createNewFile()
            // The URI is obtained before the bytes are written; fpAuth must match a declared
            // FileProvider covering the cache directory, or getUriForFile throws
            // IllegalArgumentException.
            val contentUri = FileProvider.getUriForFile(
                context,
                fpAuth,
                shareWsFile
            )

            shareWsFile.writeBytes(ba)
            return@withContext contentUri
        }
    }

    /**
     * Writes the bytes to a file of that name in the cache directory and returns its content URI
     * through the app's FileProvider, so that the app the user shares with can read it. A later
     * write under the same name replaces the file.
     */
    suspend fun writeToCache(context: Context, fileName: String, bytes: ByteArray): Uri {
        return withContext(Dispatchers.IO) {
            val file = File(context.cacheDir, fileName)
            file.writeBytes(bytes)
            // The authority is io.society followed by the file_provider_name string, and it has to
            // equal the declared provider authority.
            FileProvider.getUriForFile(context, "io.society" + context.getString(R.string.file_provider_name), file)
        }
    }
}
