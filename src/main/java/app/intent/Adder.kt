package app.intent

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger2
import java.io.File

/**
 * Reading, writing and copying all run on the IO dispatcher. Read and write errors
 * are swallowed, but copy errors propagate.
 */
suspend fun getGifImage(context: Context, path: Uri, copyToPictures: Boolean, destPath: String): String = withContext(Dispatchers.IO) {

    /** Bytes of final gif */
    var gifBytes: ByteArray? = null

    /** Path of gif in temporary cache */
    var tmpFilePath: String = ""

    /** File where the gif resides until it gets saved */
    val f = File(context.cacheDir.toString())
    if (!f.exists()) {
        f.mkdir()
    }

    val tempGif = File(f, "IMG_${BitmapUtils.timeStamp()}.gif")

    try {
        gifBytes = withContext(Dispatchers.IO) {
            context.contentResolver.openInputStream(path)?.use { it.readBytes() }
        }

        gifBytes?.let { tempGif.writeBytes(it) }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    // An empty or unreadable source leaves tmpFilePath empty, and "" is returned.
    if (tempGif.exists() && tempGif.length() != 0L) {

        tmpFilePath = tempGif.absolutePath

        if (copyToPictures) {
            val copiedFile = File(destPath)
            tempGif.copyTo(copiedFile, true)
            if (Logger2.treeCount() > 0) {
                Logger2.log(null, "copied file ${copiedFile.absolutePath}")
            }
            val deleted = tempGif.delete()
            if (Logger2.treeCount() > 0) {
                Logger2.log(null, "Delete temp file $deleted")
            }
        }

    }
    return@withContext if (copyToPictures && tmpFilePath.isNotEmpty()) destPath else tmpFilePath
}
