/*
 * Manages the zeroization phrase and admin mode, and starts the zeroization service. canZeroize
 * reports whether a phrase is stored and admin mode is on, and turns admin mode off when either is
 * missing. setZeroizationPassword stores a salted hash of the phrase under a shared lock.
 * startZeroization sends the password to ZeroizationIntentService in an intent.
 */
package app.interactors

import android.content.Context
import android.content.Intent
import app.interactors2.MiviViaInteractor2
import app.keystore.SecurityManager
import logging.Logger2
import io.society.miviVia.android.sdk.zeroization.ZeroizationIntentService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ZeroizationInteractor
    : MiviViaInteractor2() {

    // Returns true only when a non-empty phrase is stored and admin mode is on.
    suspend fun canZeroize(): Boolean {
        miviVia.checkLoggedIn()
        if (!SecurityManager.getInstance().loadZeroizerModel().phrase.isEmpty()) {
            if (miviVia.isAdminMode()) {
                return true
            }
        }
        if (Logger2.level() > 0) {
            miviVia.checkLoggedIn()
            Logger2.log(
                null, "Zeroize PW Set " + !SecurityManager.getInstance().loadZeroizerModel().phrase.isEmpty() +
                            " Enabled " + miviVia.isAdminMode())
        }

        // Every false result also disables admin mode through the null branch of
        // setZeroizationPassword.
        setZeroizationPassword(null)
        return false
    }

    // Null turns admin mode off, a blank string changes nothing, and any other value turns admin
    // mode on and stores the salted hash. This work runs on the IO dispatcher.
    suspend fun setZeroizationPassword(pw: String?) {
        withContext(Dispatchers.IO) {
            if (pw == null) {
                miviVia.setAdminMode(false)
                return@withContext
            }
            if (!pw.isBlank()) {
                miviVia.setAdminMode(true)
                miviVia.checkLoggedIn()
                val securityManager = SecurityManager.getInstance()
                // Saves the encoded phrase only when it differs from the stored one
                synchronized(SecurityManager.ZEROIZER_LOCK) {
                    val model = securityManager.loadZeroizerModel()
                    val encodedPhrase = securityManager.hashWithSalt(pw)
                    var changed = false
                    if (model.phrase != encodedPhrase) {
                        model.phrase = encodedPhrase
                        changed = true
                    }
                    // The model is written only when the new hash differs from the stored one, so
                    // an unchanged phrase causes no save.
                    if (changed) {
                        securityManager.saveZeroizerModel(model)
                    }
                }
            }
        }
    }

    /**
     * Starts the zeroization service with the given password.
     */
    fun startZeroization(context: Context, password: String) {
        // The password travels as a plain string extra, paired with the action string set on the
        // intent.
        val intent = Intent(context, ZeroizationIntentService::class.java).apply {
            action = "io.society.miviVia.android.sdk.zeroization.ZeroizationBroadcastReceiver_ACTION"
            putExtra("io.society.miviVia.android.sdk.zeroization.ZeroizationBroadcastReceiver_PW_KEY", password )
        }
        context.startService(intent)
    }
}
