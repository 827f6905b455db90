/*
 * Runs a password recovery request between block and acknowledge notifications, finishing early
 * without any request when the email is empty.
 */
package app.contracts2

suspend fun attemptPasswordRecovery(contract: SettingsContract, email: String) = with(contract) {
    settingsInteractor.onBlock()

    if (email.isEmpty()) {
        settingsInteractor.onFinish()
    } else {
        interactor
            .attemptPasswordRecovery(email)
            .also {
                settingsInteractor.onWrite(it)
            }
    }
    settingsInteractor.onAck()
}
