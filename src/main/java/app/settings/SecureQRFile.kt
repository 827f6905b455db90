/*
 * Wraps a Message together with an index into QrCodeGenerator.QrContentType and returns its body
 * bytes, either directly through imageBytes or on Dispatchers.Default through createExportData.
 */
package app.settings

import app.message2.Message
import io.society.miviVia.android.sdk.utils.QrCodeGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SecureQRFile(@JvmField val format: Int, val data: Message) {

    /**
     * Same mapping as getImageBytes, computed on Dispatchers.Default: BORING and AWESOME_PIC give the
     * JPEG bytes, AWESOME_GIF the GIF bytes.
     */
    suspend fun createExportData():ByteArray = withContext(Dispatchers.Default){
        // format must be a valid ordinal, or values()[format] throws
        // ArrayIndexOutOfBoundsException. Every branch returns data.bodyBytes.
        when (QrCodeGenerator.QrContentType.values()[format] ) {
            QrCodeGenerator.QrContentType.BORING , QrCodeGenerator.QrContentType.AWESOME_PIC-> {
                data.bodyBytes
            }

            QrCodeGenerator.QrContentType.AWESOME_GIF -> {
                data.bodyBytes
            }
        }
    }

    /**
     * Evaluated on every access on the calling thread, with the same index check and result as
     * createExportData.
     */
    val imageBytes: ByteArray get() {
        return when (QrCodeGenerator.QrContentType.values()[format] ) {
            QrCodeGenerator.QrContentType.BORING , QrCodeGenerator.QrContentType.AWESOME_PIC-> {
                data.bodyBytes
            }

            QrCodeGenerator.QrContentType.AWESOME_GIF -> {
                data.bodyBytes
            }
        }
    }
}
