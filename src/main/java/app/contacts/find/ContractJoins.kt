package app.contacts.find

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.contracts.FindContactsJob
import app.contracts2.ScopedContract
import app.listener2.asyncCoroutineWithDefaults
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * A contract observing a lifecycle: its scope is cancelled when the lifecycle is destroyed
 * (ScopedContract.cancel). Two observers of the same contract are equal, so the one added is
 * the one removed.
 */
internal data class ContractLifecycleObserver(val contract: ScopedContract) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        contract.cancel()
    }
}

internal fun Lifecycle.addObserver(contract: ScopedContract) = addObserver(ContractLifecycleObserver(contract))

internal fun Lifecycle.removeObserver(contract: ScopedContract) = removeObserver(ContractLifecycleObserver(contract))

/** Runs the find-contacts job in the scope: the job's run is its whole body. */
internal fun CoroutineScope.asyncCoroutineWithDefaults(block: FindContactsJob): Job =
    asyncCoroutineWithDefaults { block.run() }
