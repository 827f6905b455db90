package files

import android.content.Context
import app.camera.CacheCleaner
import java.io.File

/**
 * Deletes the picture and video files that the chat screen captured or cropped for a message.
 */
class FileCleaner(private val context: Context) {
    /** Deletes one such file; false when it was not there or could not be removed. */
    fun delete(file: File): Boolean = file.delete()

    /** Deletes every capture still in the camera cache (CacheCleaner's SC_/SCV_ files). */
    fun deleteAll() = CacheCleaner(context).clearCache()
}
