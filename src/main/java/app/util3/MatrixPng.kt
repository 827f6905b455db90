package app.util3

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

/**
 * Encodes a rendered QR matrix bitmap as PNG bytes (lossless, so the modules stay sharp for
 * scanners), for attaching to a mail as image/png.
 */
fun matrixToPngBytes(bitmap: Bitmap): ByteArray {
    val stream = ByteArrayOutputStream()
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
    return stream.toByteArray()
}
