/*
 * Shows a signet QR. checkQr resolves scanned text into a secure QR file and shows it, and
 * launchQrCheck is the fallback when that fails. The interactors default to new instances, and the
 * secondary constructor chooses those defaults through mask bits for Java callers.
 */
package app.contracts

import android.content.Context
import app.contract.SignetView
import app.contracts2.BillingGate
import app.interactors2.EmptyInteractorOne
import app.interactors2.SecureQrFileInteractor
import app.interactors2.ShareInteractor
import app.listener2.asyncCoroutineWithDefaults
import app.text.ReaderException

class ShowSignetContract
constructor(
        internal val view: SignetView,
        signetInteractor: EmptyInteractorOne = EmptyInteractorOne(),
        private val fileInteractor: SecureQrFileInteractor = SecureQrFileInteractor(),
        internal val shareInteractor: ShareInteractor = ShareInteractor())
    : BillingGate<EmptyInteractorOne>(signetInteractor) {

    /** The constructor as Java callers use it: bits 2, 4 and 8 of mask give the default interactors. */
    constructor(view: SignetView, signetInteractor: EmptyInteractorOne?, fileInteractor: SecureQrFileInteractor?,
                shareInteractor: ShareInteractor?, mask: Int) : this(view,
        if (mask and 2 != 0) EmptyInteractorOne() else signetInteractor!!,
        if (mask and 4 != 0) SecureQrFileInteractor() else fileInteractor!!,
        if (mask and 8 != 0) ShareInteractor() else shareInteractor!!)

    // onOpen runs before the lookup and close runs in finally, so the view is closed on both the
    // success and fallback paths.
    fun checkQr(context: Context, text: String) {
        asyncCoroutineWithDefaults(mScope) {
            try {
                this@ShowSignetContract.view.onOpen()

                // A null result is turned into NullPointerException so that it takes the same
                // fallback path as a ReaderException or a ClassCastException.
                val file = this@ShowSignetContract.fileInteractor.getSecureQrFile(text) ?:
                    throw NullPointerException()

                this@ShowSignetContract.view.showQrFile(file)
            } catch (ex: ReaderException) {
                // launchQrCheck only starts a new coroutine, so the finally close runs right after
                // the launch and does not wait for the fallback to finish.
                launchQrCheck(this@ShowSignetContract, context)
            } catch(ex: ClassCastException) {
                launchQrCheck(this@ShowSignetContract, context)
            } catch(ex: NullPointerException) {
                launchQrCheck(this@ShowSignetContract, context)
            } finally {
                this@ShowSignetContract.view.close()
            }
        }
    }

    companion object {

        /**
         * Because it lives in the companion, it takes the contract explicitly and launches on that
         * contract's mScope.
         */
        fun launchQrCheck(contract: ShowSignetContract, context: Context) {
            asyncCoroutineWithDefaults(contract.mScope) {
                showBoringQrCoroutine(contract, context)
            }
        }
    }
}
