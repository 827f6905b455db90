package io.society.ui.communities.communitylist.views

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Emits once when this owner's lifecycle is destroyed (for a view lifecycle: when the view is
 * detached), then completes.
 */
fun LifecycleOwner.onDetach(): Flow<Unit> = callbackFlow {
    val observer = object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            trySend(Unit)
            close()
        }
    }
    lifecycle.addObserver(observer)
    awaitClose { lifecycle.removeObserver(observer) }
}
