/*
 * Renders a plain QR with a white background and a primary-colour foreground. The bitmap is
 * serialized with toBytesWithDefault, wrapped in a Message inside a SecureQRFile of type 0, and
 * handed to the view.
 */
package app.contracts

import android.content.Context
import androidx.core.content.ContextCompat
import app.message2.Message
import app.settings.SecureQRFile
import app.util3.BitmapExtensionsKt.toBytesWithDefault
import io.society.R

internal suspend fun showBoringQrCoroutine(shareSignetContract: ShowSignetContract, context: Context) {
    try {
        val bkgColor: Int = ContextCompat.getColor(context, R.color.white)
        val fgColor: Int = ContextCompat.getColor(context, R.color.colorPrimary)

        val boringQr = shareSignetContract.shareInteractor.createBoringQr(
            bkgColor,
            fgColor,
            false
        )
        // createBoringQr may return null, and in that case nothing is shown and no error is
        // raised.
        boringQr?.let {
            val message = Message(toBytesWithDefault(it, 0, 1))
            val secureQRFile = SecureQRFile(
                0, // boring QR
                message
            )
            shareSignetContract.view.showQrFile(secureQRFile)
        }


    }catch (e: Exception){
        // A QR that fails to render is simply not shown
    }
}
