/*
 * Runs a password recovery attempt on the default dispatcher and returns the HackTimeUnit that
 * miviVia.recoverPassword produces.
 */
package app.interactors2

import app.keystore.HackTimeUnit
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class PasswordRecoveryInteractor : MiviViaInteractor2() {

	suspend fun attemptPasswordRecovery(recoveryAttempt: String): HackTimeUnit  = withContext(Dispatchers.Default) {
		miviVia.recoverPassword(recoveryAttempt)
	}
}
