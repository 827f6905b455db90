package app.contracts2

suspend fun PasswordRecoveryUnlockContract.attemptPasswordRecovery(email: String) {
    view.showLoading()

    if (email.isEmpty()) {
        view.showEmptyEmailError()
    } else {
        passwordRecoveryInteractor
            .attemptPasswordRecovery(email)
            .also {
                view.showRecoveryResult(it)
            }
    }
    // Loading is hidden on both branches; an exception from the interactor skips this.
    view.hideLoading()
}
