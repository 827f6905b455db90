/*
 * Turns a ShareInteractor into signet image bytes on the IO dispatcher. It first exports a stored
 * secure QR file. If that is absent, it draws a plain QR bitmap and converts it with toBytes. It
 * returns null if neither path succeeds.
 */
package app.interactors2

import android.graphics.Bitmap
import app.util3.BitmapExtensionsKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ShareInteractor.getSignetBytes(width: Int, height: Int, withBorder: Boolean = false): ByteArray? =
	withContext(Dispatchers.IO) { SignetCreation(this@getSignetBytes, width, height, withBorder).createSignet() }

class SignetCreation(private val creator: ShareInteractor, private val width: Int, private val height: Int, private val withBorder: Boolean) {
	suspend fun createSignet(): ByteArray? {
		val qrFileInteractor = creator as SecureQrFileInteractor
		// A stored QR file is exported if present; otherwise a plain QR code is drawn
		try {
			// A missing file is turned into a NullPointerException, as is any null reached inside
			// createExportData. Either way, control falls through to the drawing path below.
			return (qrFileInteractor.getSecureQrFile("io.society.miviVia.android.core.contracts.QrCreatorContract_QR_FILE_KEY") ?: throw NullPointerException()).createExportData()

		} catch (ignore: NullPointerException) {
		}
		try {
			return (withContext(Dispatchers.IO) { BoringQrCoroutine(withBorder, creator, width, height, null).invoke(this, null) } as Bitmap?)?.let { BitmapExtensionsKt.toBytes(it, 50) }
		} catch (npx: NullPointerException) {
			return null
		}
	}
}
