package app.settings

import app.message2.Message
import io.society.miviVia.android.sdk.utils.QrCodeGenerator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * format is an ordinal into QrCodeGenerator.QrContentType.values(); a value outside that range
 * throws ArrayIndexOutOfBoundsException in both methods.
 */
class SecureQRFile(private val format: Int, private val data: Message) {

    /**
     * Same mapping as getImageBytes, computed on Dispatchers.Default: MESSAGE and REQUEST give the
     * JPEG bytes, IMAGE the GIF bytes.
     */
    suspend fun createExportData():ByteArray = withContext(Dispatchers.Default){
        when (QrCodeGenerator.QrContentType.values()[format] ) {
            QrCodeGenerator.QrContentType.MESSAGE , QrCodeGenerator.QrContentType.REQUEST-> {
                data.jpeg
            }

            QrCodeGenerator.QrContentType.IMAGE -> {
                data.gif
            }
        }
    }

    fun getImageBytes(): ByteArray {
        return when (QrCodeGenerator.QrContentType.values()[format] ) {
            QrCodeGenerator.QrContentType.MESSAGE , QrCodeGenerator.QrContentType.REQUEST-> {
                data.jpeg
            }

            QrCodeGenerator.QrContentType.IMAGE -> {
                data.gif
            }
        }
    }
}
