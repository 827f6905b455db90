/*
 * Opens the notification list's options bottom sheet by emitting a navigation instruction through
 * the view model's events flow.
 */
package app.notifications2

import app.navigation2.NavigateInstruction
import bottomsheet.nav.BottomSheetListFragmentArgs
import io.society.R
import io.society.ui.common.bottomsheet.BottomSheetOptionsBundle
import io.society.ui.notifications.viewmodels.NotificationListViewModel

class MenuClickedAction(private val viewModel: NotificationListViewModel) {
  
  suspend fun run() {
    // These string resource ids are the ones ListBottomSheetAction's invoke handles.
    val options = listOf(
      R.string.mark_all_as_read,
      R.string.clear,
    )
    val args = BottomSheetOptionsBundle(options)
    val bottomSheetInstruction = NavigateInstruction(
      R.id.bottomSheetList,
      BottomSheetListFragmentArgs(
        "NOTIFICATION_LIST_OPTION_SELECT_REQUEST_KEY",
        args
      ).toBundle()
    )
    viewModel.events.emit(bottomSheetInstruction)
  }
  
}
