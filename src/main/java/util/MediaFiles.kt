package util

import android.content.Context
import java.io.File

/**
 * The media files that a chat message is prepared from.
 */
object MediaFiles {
    /** Deletes the file at the path, when there is one. */
    @JvmStatic
    fun deletePath(path: String?) {
        if (path != null) File(path).delete()
    }

    /** Deletes the compressed videos (VideoCompressor's "_COMPRESSED.mp4" files) left in the cache. */
    @JvmStatic
    fun clearCache(context: Context) {
        context.cacheDir.listFiles { file -> file.name.endsWith("_COMPRESSED.mp4") }?.forEach { it.delete() }
    }
}
