package app.bottomsheet

import io.society.ui.common.bottomsheet.viewmodels.BottomSheetListItemViewModel
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * A tapped option of a bottom sheet's list (MultiActionClickListener launches this in the adapter's
 * lifecycle scope): the option goes to the adapter's event channel, whose throttled events the
 * sheet (BottomSheetListFragment) hands back as its result.
 */
class BottomSheetListItemContinuation(
    private val adapter: BottomSheetListAdapter,
    private val item: BottomSheetListItemViewModel,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        adapter.eventChannel.emit(item)
    }
}
