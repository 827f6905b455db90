package app.normebex.continuations

import android.content.ContentResolver
import events.UiEvent
import io.society.ui.normebex.viewmodels.NormeBexViewModel
import io.society.ui.normebex.viewmodels.UriLoadState
import kotlinx.coroutines.withContext

suspend fun NormeBexViewModel.setStarDropsFromIntent(contentResolver: ContentResolver?) {
    // Each missing input posts its own load state and returns before any parsing.
    if (contentResolver == null) {
        navState.value = UiEvent(UriLoadState.CONTENT_RESOLVER_ERROR)
        return
    }

    val intent = intent ?: run {
        navState.value = UiEvent(UriLoadState.INTENT_NULL)
        return
    }

    withContext(dispatcher) {
        parseIntent(intent, contentResolver)
    }?.let {
        transfers.value = it
    }
}
