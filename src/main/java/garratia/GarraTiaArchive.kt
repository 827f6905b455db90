package garratia

import app.endpoint.EndpointManager
import android.content.Context
import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

/**
 * The migration archive: every file under the app's files directory, by its relative path, in
 * one zip that the other app reads back into its own files directory.
 */
object GarraTiaArchive {

    /** Writes every file under the app's files directory into the zip. */
    @JvmStatic
    fun exportFiles(context: Context, out: OutputStream) {
        val root = context.filesDir
        ZipOutputStream(out).use { zip ->
            root.walkTopDown().filter { it.isFile }.forEach { file ->
                zip.putNextEntry(ZipEntry(file.relativeTo(root).invariantSeparatorsPath))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }

    /**
     * Restores the zip's files under the app's files directory; the engine's endpoint store then
     * reads them (EndpointManager.load runs only at the engine's start), without the endpoint that
     * this install made for itself at its start, so the imported identity and connections are there
     * before the login and the main screen.
     */
    @JvmStatic
    fun importFiles(context: Context, input: InputStream) {
        val root = context.filesDir
        EndpointManager.endpointFile(EndpointManager.getSelfId()).delete()
        ZipInputStream(input).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val target = File(root, entry.name)
                val inside = target.canonicalPath.startsWith(root.canonicalPath + File.separator)
                if (inside && entry.isDirectory) target.mkdirs() else if (inside) {
                    target.parentFile?.mkdirs()
                    target.outputStream().use { zip.copyTo(it) }
                }
                entry = zip.nextEntry
            }
        }
        EndpointManager.load()
    }
}
