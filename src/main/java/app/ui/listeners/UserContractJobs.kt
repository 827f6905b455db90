package app.ui.listeners

import app.contracts2.RecoveryBuddyCreator
import app.contracts2.ShownEndpointPoster
import app.contracts2.UserContract
import kotlinx.coroutines.CoroutineScope

/**
 * The user screen's two action buttons' jobs (ActionClickListener), as the blocks its clicks launch
 * in the contract's scope: poke the endpoint the screen shows, and make this user a recovery buddy.
 */
fun pokeShownEndpointJob(contract: UserContract): suspend CoroutineScope.() -> Unit = {
    ShownEndpointPoster(contract).pokeShownEndpoint()
}

fun makeRecoveryBuddyJob(contract: UserContract): suspend CoroutineScope.() -> Unit = {
    RecoveryBuddyCreator(contract).makeRecoveryBuddy()
}
