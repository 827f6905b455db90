/*
 * Parses the view model's intent into payloads on its dispatcher and publishes them to transfers.
 * A missing content resolver or intent is reported through navState instead.
 */
package app.normebex.continuations

import android.content.ContentResolver
import events.UiEvent
import io.society.ui.normebex.viewmodels.NormeBexViewModel
import io.society.ui.normebex.viewmodels.UriLoadState
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import app.model.NormeBexPayload

suspend fun NormeBexViewModel.setStarDropsFromIntent(contentResolver: ContentResolver?) {
    if (contentResolver == null) {
        navState.value = UiEvent(UriLoadState.CONTENT_RESOLVER_ERROR)
        return
    }

    val intent = intent ?: run {
        navState.value = UiEvent(UriLoadState.INTENT_NULL)
        return
    }

    // A null parse result leaves transfers unchanged.
    @Suppress("UNCHECKED_CAST")
    withContext(dispatcher, ParseIntentCoroutine(intent, this, contentResolver, null) as suspend CoroutineScope.() -> List<NormeBexPayload>?)?.let {
        transfers.value = it
    }
}
