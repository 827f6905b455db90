package app.contracts

/** The contract holds no listeners: showing and leaving the customizer change nothing in it. */
fun SignetCustomizerContract.onFirstShow() {
}

fun SignetCustomizerContract.onLeave() {
}
